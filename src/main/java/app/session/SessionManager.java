package app.session;

import android.content.Context;

import org.zoolu.tools.Log;

import app.call.model.SipProvider;
import phone.call.CallMonitor;

/**
 * Holds a primary and a secondary call session.
 * <p>
 * This class owns the {@link SipProvider} and two {@link CallMonitor}
 * instances, and forwards most operations to the session that is currently
 * active.
 * </p>
 */
public class SessionManager {

    /**
     * Created in the constructor and shared by both sessions. It is started in initSessions and
     * stopped in release.
     */
    private SipProvider agent = null;
    private Context context = null;
    /**
     * Only register sets this flag. Until then it is false, so every method that routes by it
     * targets the secondary session.
     */
    private boolean primaryActive = false;
    /**
     * Both sessions stay null until initSessions runs. Every method except register checks for
     * null before using them.
     */
    public CallMonitor primarySession = null;
    public CallMonitor secondarySession = null;

    /**
     * Constructs a new SessionManager and creates its {@link SipProvider}.
     *
     * @param context       the Android context
     * @param serverAddress first value passed to the provider
     * @param serverPort    second value passed to the provider
     */
    public SessionManager(Context context, String serverAddress, String serverPort) {
        // The provider is only constructed here. Nothing is started until initSessions calls start2
        // on it.
        agent = new SipProvider(context, serverAddress, serverPort);
        this.context = context;
    }

    /**
     * Calls {@code finishIncomingCall} on the primary session, if the primary
     * session is currently active.
     */
    public void restartPrimary() {
        // Does nothing while the secondary session is the active one or before initSessions.
        if (primarySession != null) {
            if (primaryActive) {
                primarySession.finishIncomingCall();
            }
        }
    }

    /**
     * Starts a call on the specified session (primary or secondary) and marks
     * that session as the active one.
     *
     * @param primary {@code true} to use the primary session,
     *                {@code false} for secondary
     */
    public void register(boolean primary, String phoneRingtone, String phone, String password, String server,
                         int port, String contactName, String contactNumber, String stunServer,
                         String mediaEncryptionMode, String srtpOption, String turnServer, String turnStunServer,
                         String turnId, String turnPassword) {

        // Set before starting the call so that all later forwarding methods target the session
        // chosen here. There is no null check, so initSessions must have run first.
        primaryActive = primary;
        if (primary) {
            primarySession.startCall(phoneRingtone, phone, password, server, port, contactName,
                    contactNumber, stunServer, mediaEncryptionMode, srtpOption, turnServer, turnStunServer,
                    turnId, turnPassword);
        } else {
            secondarySession.startCall(phoneRingtone, phone, password, server, port, contactName,
                    contactNumber, stunServer, mediaEncryptionMode, srtpOption, turnServer, turnStunServer,
                    turnId, turnPassword);
        }
    }

    /**
     * Ends the call of the currently active session (primary or secondary).
     */
    public void stopActive() {
        // This routing pattern repeats below: the flag picks the session, and a null session falls
        // through to the default result.
        if (primarySession != null && primaryActive) {
            primarySession.endCall();
        } else if (secondarySession != null && !primaryActive) {
            secondarySession.endCall();
        }
    }

    /**
     * Returns the duration reported by the currently active session.
     *
     * @return call duration, or 0 if there is no active session
     */
    public long getDuration() {
        if (primarySession != null && primaryActive) {
            return primarySession.getDuration();
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.getDuration();
        }
        // Also returned before initSessions, when both sessions are still null.
        return 0;
    }

    /**
     * Returns the state of the active call session.
     *
     * @return the session state, or -1 if there is no active session
     */
    public int getPort() {
        // Returns the session's state field, with -1 standing for no session.
        if (primarySession != null && primaryActive) {
            return primarySession.state;
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.state;
        } else {
            return -1;
        }
    }

    /**
     * Returns the paused state of the active call session.
     *
     * @return the session's paused state, or {@code false} if there is no
     *         active session
     */
    public boolean isConnected() {
        if (primarySession != null && primaryActive) {
            return primarySession.isPaused();
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.isPaused();
        } else {
            return false;
        }
    }

    /**
     * Returns the contact name of the active call session.
     *
     * @return the contact name, or an empty string if there is no active
     *         session
     */
    public String getUser() {
        if (primarySession != null && primaryActive) {
            return primarySession.contactName;
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.contactName;
        } else {
            return "";
        }
    }

    /**
     * Returns the contact number of the active call session.
     *
     * @return the contact number, or an empty string if there is no active
     *         session
     */
    public String getRealm() {
        if (primarySession != null && primaryActive) {
            return primarySession.contactNumber;
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.contactNumber;
        } else {
            return "";
        }
    }

    /**
     * Returns the recording state of the active call session.
     *
     * @return the session's recording state, or {@code false} if there is no
     *         active session
     */
    public boolean isOnline() {
        if (primarySession != null && primaryActive) {
            return primarySession.isRecording();
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.isRecording();
        } else {
            return false;
        }
    }

    /**
     * Starts the provider and creates the primary and secondary
     * {@link CallMonitor} instances.
     */
    public void initSessions() {
        // The provider is started before the monitors are created, and both monitors are built
        // around this one shared provider.
        agent.start2();
        primarySession = new CallMonitor(context, agent, true);
        secondarySession = new CallMonitor(context, agent, false);
    }

    /**
     * Indicates whether either session has been started.
     *
     * @return {@code true} if either primary or secondary is started,
     *         {@code false} otherwise
     */
    public boolean isBusy() {
        // False before initSessions, since both sessions must exist for this to be true.
        return primarySession != null && secondarySession != null
                && (primarySession.isStarted() || secondarySession.isStarted());
    }

    /**
     * Resets the states of both sessions and stops the provider.
     */
    public void release() {
        if (primarySession != null) {
            primarySession.resetState();
        }
        if (primarySession != null) {
            secondarySession.resetState();
        }
        // The provider is stopped only after the sessions have been reset.
        if (agent != null) {
            agent.stop();
        }
    }

    /**
     * Passes the given value to the active call session.
     *
     * @param user the value to pass on
     */
    public void setUser(String user) {
        if (primarySession != null && primaryActive) {
            primarySession.notifyCallEvent(user);
        } else if (secondarySession != null && !primaryActive) {
            secondarySession.notifyCallEvent(user);
        }
    }

    /**
     * Enables or disables verbose logging.
     *
     * @param debug {@code true} to enable logging, {@code false} to
     *              disable it
     */
    public void setDebug(boolean debug) {
        // Log.logLevel is static, so this changes logging for every user of that Log class, not
        // just this manager. The level is 6 with debug and 0 without.
        Log.logLevel = (debug ? 6 : 0);
    }

    /**
     * Sets the record file on both call sessions.
     *
     * @param displayName the record file value
     */
    public void setDisplayName(String displayName) {
        // Applied to both sessions regardless of which one is active.
        if (primarySession != null) {
            primarySession.setRecordFile(displayName);
        }
        if (secondarySession != null) {
            secondarySession.setRecordFile(displayName);
        }
    }

    /**
     * Toggles the paused state of the active session and returns its result.
     *
     * @return the session's result, or {@code false} if there is no active
     *         session
     */
    public boolean isRinging() {
        // Forwards togglePaused to the active session and returns that session's result.
        if (primarySession != null && primaryActive) {
            return primarySession.togglePaused();
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.togglePaused();
        } else {
            return false;
        }
    }

    /**
     * Sets the call event listener on the specified session (primary or
     * secondary).
     *
     * @param primary  {@code true} to set on the primary session, {@code false}
     *                 for secondary
     * @param listener the call event listener
     */
    public void setListener(boolean primary, CallEventListener listener) {
        // Only the chosen session is changed. If it does not exist yet the listener is dropped, so
        // call this after initSessions.
        if (primary) {
            if (primarySession != null) {
                primarySession.setCallback(listener);
            }
        } else {
            if (secondarySession != null) {
                secondarySession.setCallback(listener);
            }
        }

    }

    /**
     * Toggles the recording state of the active session and returns its result.
     *
     * @return the session's result, or {@code false} if there is no active
     *         session
     */
    public boolean isRunning() {
        if (primarySession != null && primaryActive) {
            return primarySession.toggleRecording();
        } else if (secondarySession != null && !primaryActive) {
            return secondarySession.toggleRecording();
        } else {
            return false;
        }
    }
}
