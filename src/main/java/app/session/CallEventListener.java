package app.session;

/**
 * Call events for the screens and managers: phone.call.CallMonitor reports them to
 * InboundCallManager or VoipCallSession, and InboundCallManager hands them on to InboundCalling.
 * Where a reporter and a listener name one event differently, the default hands the reporter's
 * name on to the listener's (onWaiting to onRegistered, onEnded to onDisconnected to onCallEnded).
 */
public interface CallEventListener {

    /** The SIP registration is done and the call waits. */
    default void onWaiting() {
        onRegistered();
    }

    /** The call is over. */
    default void onEnded() {
        onDisconnected();
    }

    default void onDisconnected() {
        onCallEnded();
    }

    default void onRegistered() {
    }

    default void onCallEnded() {
    }

    default void onRinging() {
    }

    default void onConnected() {
    }

    default void onNoAnswer() {
    }

    /** The phone's own line went off hook or rings during the call. */
    default void onPhoneOffHook() {
    }

    default void onPhoneRinging() {
    }

    default void onStarted() {
    }

    default void onRegisterFailed() {
    }

    default void onStopped() {
    }

    default void onConnecting() {
    }

    default void onHeld() {
    }

    default void onReconnecting() {
    }

    default void onError() {
    }
}
