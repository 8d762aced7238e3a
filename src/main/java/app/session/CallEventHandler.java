package app.session;

/**
 * SIP events of one call, from SipProvider to its handler (phone.call.CallMonitor). SipProvider
 * reports the events under the names on the left, the handler takes them under the names on the
 * right; each default hands one name on to the other, so either side may implement either name.
 */
public interface CallEventHandler {

    /** The socket is open and the REGISTER is out. */
    default void onConnecting() {
        onDialing();
    }

    /** The REGISTER was accepted: the call waits for its INVITE (inbound) or sends it (outbound). */
    default void onRegistered() {
        onWaiting();
    }

    /** 183: the remote side sends early media, so the local tone stops. */
    default void onSessionProgress() {
        onStopTone();
    }

    /** 200 to the INVITE (outbound) or ACK to our 200 (inbound). */
    default void onCallStarted() {
        onConnected();
    }

    /** The socket is closed and the call is over. */
    default void onDisconnected() {
        onEnded();
    }

    /**
     * Ending has begun (a BYE, CANCEL or refusal, or a local hang-up): the call is not, or no longer,
     * answered, which also stops the handler's wait for an answer.
     */
    default void onCallEnding() {
        onNoAnswer();
    }

    default void onRinging() {
    }

    default void onDialing() {
    }

    default void onWaiting() {
    }

    default void onStopTone() {
    }

    default void onConnected() {
    }

    default void onEnded() {
    }

    default void onNoAnswer() {
    }
}
