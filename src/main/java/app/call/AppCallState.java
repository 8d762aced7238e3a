package app.call;

import app.call.notify.InboundCallManager;
import app.session.SessionManager;

/**
 * The running app's call objects for the screens that have no handle on them: the SessionManager
 * and the InboundCallManager, each entered here when AppApplication creates it.
 */
public class AppCallState {
    public static SessionManager sessionManager = null;
    public static InboundCallManager callManager = null;

    /**
     * Puts both call sessions back to idle: phone-state listening, ringtone and audio route off,
     * media resumed.
     */
    public static void reset() {
        if (sessionManager != null) {
            sessionManager.primarySession.resetState();
            sessionManager.secondarySession.resetState();
        }
    }
}
