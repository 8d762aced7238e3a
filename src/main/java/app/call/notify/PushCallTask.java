/*
 * Handles one pushed inbound call on a worker thread. It splits callerNumber at "@" into a dial
 * prefix and a phone number, maps the prefix to an ISO-3 nation code, and normalizes the phone. In
 * WebRTC mode it requests a call account and hands the credentials to
 * InboundCallManager.startWebrtcCall. It records a missed call if the response is empty or lacks
 * STUN, id or password. Otherwise it reports the call end with code "2" and records a missed call.
 * Any exception, including a null callerNumber, is logged and the task ends.
 */
package app.call.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.inbound.InboundMissedNotification;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.socket.parse.auth.ParseCallAccount;
import com.garsarix.android.util.country.CountryItem;
import com.google.gson.Gson;

import app.api.ApiParams;
import app.badge.BadgeUtils;
import app.calldb.CallDatabase;
import app.country.CountryDirectory;
import app.device.DurationFormatter;
import app.device.Logger;
import app.http.ApiClient;

public class PushCallTask implements Runnable {
    private CallDatabase callLogStore;
    private CountryDirectory countryRegistry;
    private String callerNumber;
    private String callId;
    private Context context;
    private String callerUniqueId;
    private InboundCallManager callManager;
    private boolean useWebrtc;

    public PushCallTask(Context context, boolean useWebrtc, CallDatabase callLogStore, CountryDirectory countryRegistry, String callerNumber, String callId, String callerUniqueId, InboundCallManager callManager) {
        this.context = context;
        this.useWebrtc = useWebrtc;
        this.callLogStore = callLogStore;
        this.countryRegistry = countryRegistry;
        this.callerNumber = callerNumber;
        this.callId = callId;
        this.callerUniqueId = callerUniqueId;
        this.callManager = callManager;
    }

    /**
     * Refreshes the badge before inserting the new row, then broadcasts the call-end action with
     * the call id so listeners can drop the call UI, and finally shows the missed notification.
     */
    private void recordMissedCall(String nationUniqueId, String phoneNumber) {
        BadgeUtils.refreshBadge(this.context, this.callLogStore);
        CallLogInfo cInfo = new CallLogInfo();
        cInfo.setCallingType(2);
        cInfo.setCallTime(-1);
        cInfo.setIsReadCheck(0);
        cInfo.setDate(System.currentTimeMillis());
        cInfo.setNationUniqueId(nationUniqueId);
        cInfo.setPhoneNumber(phoneNumber);
        this.callLogStore.insertCallLog(this.context, cInfo);
        Intent intent = new Intent();
        intent.setAction(AppApplication.callEndAction);
        intent.putExtra("CALL_ID", this.callId);
        this.context.sendBroadcast(intent);
        InboundMissedNotification.showMissedCallNotification(this.context);
    }

    @Override
    public void run() {
        try {
            String nationCode = "";
            String phone = this.callerNumber;
            // For "82@0101234" the prefix is "82" and the phone is "0101234". For "@0101234" the
            // prefix is empty and the nation code stays "". With no "@", the whole string is the
            // phone.
            int sepIndex = this.callerNumber.indexOf("@");
            if (sepIndex >= 0) {
                String prefix = sepIndex > 0 ? this.callerNumber.substring(0, sepIndex) : "";
                phone = sepIndex < this.callerNumber.length() ? this.callerNumber.substring(sepIndex + 1, this.callerNumber.length()) : "";
                CountryItem country = null;
                if (!TextUtils.isEmpty(prefix)) {
                    // An unknown prefix leaves the nation code empty, and the number is still
                    // logged.
                    country = this.countryRegistry.findByPhonePrefix(prefix);
                }
                if (country != null) {
                    nationCode = country.iso3;
                }
            }
            String normalizedPhone = DurationFormatter.toSyncFormat(phone);
            if (this.useWebrtc) {
                String result = ApiClient.request(this.context, ApiParams.ApiUrls.inboundAccountRequestUrl(), ApiParams.buildCallStartParams(this.context, this.callId, this.callerUniqueId));
                if (!TextUtils.isEmpty(result)) {
                    // A response that is not valid JSON throws here and is caught below, so no
                    // missed call is recorded in that case.
                    ParseCallAccount item = new Gson().fromJson(result, ParseCallAccount.class);
                    Logger.info("DosiracTalk", "PushProcessCall :: result :: " + item.getRetCode());
                    // A non-positive retCode, or a missing STUN address, WebRTC id or password,
                    // turns the push into a missed call without starting a session.
                    if (item.getRetCode() <= 0 || TextUtils.isEmpty(item.getStunAddr()) || TextUtils.isEmpty(item.getWebrtcId()) || TextUtils.isEmpty(item.getWebrtcPwd())) {
                        recordMissedCall(nationCode, normalizedPhone);
                    } else if (!TextUtils.isEmpty(item.getWebrtcId()) && !TextUtils.isEmpty(item.getWebrtcPwd())) {
                        // A missing TLS flag is sent as "N". Server IP, port, DTLS and TURN values
                        // pass through unchecked.
                        this.callManager.startWebrtcCall(item.getWebrtcId(), item.getWebrtcPwd(), item.getWebrtcServerIp(), item.getWebrtcServerPort(), nationCode, normalizedPhone, item.getStunAddr(), item.getIsDtls(), this.callId, this.callerUniqueId, TextUtils.isEmpty(item.getIsTls()) ? "N" : item.getIsTls(), item.getIsFree(), item.getTurnAddr(), item.getTurnAddrIpV6(), item.getTurnId(), item.getTurnPwd());
                    }
                } else {
                    recordMissedCall(nationCode, normalizedPhone);
                }
            } else {
                // The end report is sent before the local log, and its result is ignored.
                ApiClient.request(this.context, ApiParams.ApiUrls.inboundCallEndUrl(), ApiParams.buildCallEndParams(this.context, this.callId, this.callerUniqueId, "2"));
                recordMissedCall(nationCode, normalizedPhone);
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
        }
    }
}
