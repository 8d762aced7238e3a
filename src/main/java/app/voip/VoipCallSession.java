package app.voip;

import android.content.Context;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.util.country.CountryItem;

import app.calldb.CallDatabase;
import app.session.CallEventListener;
import app.session.SessionManager;

/**
 * Drives one outbound call at a time, the outgoing counterpart of InboundCallManager: it logs the
 * call, registers the call account on the outgoing session (whose REGISTER 200 sends the INVITE),
 * hands the session's events on to the call screen and, when the call is over, writes its time to
 * the log entry, which broadcasts the call end.
 */
public class VoipCallSession {
    private Context context;
    private SessionManager sessionManager;
    private CallDatabase callDatabase;

    /** The call screen; it gets onRinging, onConnected and onDisconnected. */
    public CallEventListener listener = null;
    public String nationUniqueId;
    public String phoneNumber;
    public String isFree;
    /** Between the remote 180 and the answer. */
    public boolean ringing = false;
    private int callLogSeq = -1;

    private final CallEventListener eventListener = new CallEventListener() {
        @Override
        public void onRinging() {
            ringing = true;
            if (listener != null) {
                listener.onRinging();
            }
        }

        @Override
        public void onConnected() {
            ringing = false;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            long start = sessionManager.getDuration();
            int seconds = start > 0 ? (int) ((System.currentTimeMillis() - start) / 1000) : 0;
            CountryItem country = (CountryItem) ((AppApplication) context).getChatCache().byIso3.get(nationUniqueId);
            callDatabase.updateCallTime(context, callLogSeq, seconds, phoneNumber, country != null ? country.name : nationUniqueId);
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public VoipCallSession(Context context, SessionManager sessionManager, CallDatabase callDatabase) {
        this.context = context;
        this.sessionManager = sessionManager;
        this.callDatabase = callDatabase;
    }

    /**
     * Takes the call account of BaseFragmentActivity.startCall's reply. The outgoing session plays
     * no ringtone of its own.
     */
    public void startCall(String webrtcId, String webrtcPwd, String serverIp, int serverPort, String nationUniqueId, String phoneNumber, String stunAddr, String isDtls, String isTls, String isFree, String turnAddr, String turnAddrIpV6, String turnId, String turnPwd) {
        this.nationUniqueId = nationUniqueId;
        this.phoneNumber = phoneNumber;
        this.isFree = isFree;
        this.ringing = false;
        CallLogInfo info = new CallLogInfo();
        info.setCallingType(CallLogInfo.CALLING_TYPE_OUTGOING);
        info.setDate(System.currentTimeMillis());
        info.setNationUniqueId(nationUniqueId);
        info.setPhoneNumber(phoneNumber);
        callLogSeq = callDatabase.insertCallLog(context, info);
        sessionManager.setListener(false, eventListener);
        sessionManager.register(false, null, webrtcId, webrtcPwd, serverIp, serverPort, nationUniqueId, phoneNumber, stunAddr, isDtls, isTls, turnAddr, turnAddrIpV6, turnId, turnPwd);
    }

    public void endCall() {
        sessionManager.stopActive();
    }

    /** The session state: below 2 while connecting, 2 connected, 3 or more ended. */
    public int getState() {
        return sessionManager.getPort();
    }

    /** When the call connected, in ms; 0 before. */
    public long getCallStartTime() {
        return sessionManager.getDuration();
    }

    public boolean toggleMute() {
        return sessionManager.isRinging();
    }

    public boolean toggleSpeaker() {
        return sessionManager.isRunning();
    }

    public void sendDigit(String digit) {
        sessionManager.setUser(digit);
    }
}
