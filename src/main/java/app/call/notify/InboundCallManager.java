/*
 * Drives one inbound call from setup to logging. startWebrtcCall resets the per-call fields and
 * registers with SessionManager, which reports progress to eventListener. After registration,
 * retryRunnable confirms the account with the server, and any failure ends the call. Ringing posts
 * the incoming notification, and disconnection writes an answered or missed entry to CallDatabase.
 * beginCallFlow reports the call end to the server at most once per call, then stops the session.
 * The reject receiver registered in the constructor stays registered until release is called.
 */
package app.call.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garsarix.android.fragment.activitys.inbound.InboundCallNotification;
import com.garsarix.android.fragment.activitys.inbound.InboundCalling;
import com.garsarix.android.fragment.activitys.inbound.InboundMissedNotification;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.util.country.CountryItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.api.ApiParams;
import app.api.AppConstants;
import app.api.SettingsStore;
import app.badge.BadgeUtils;
import app.calldb.CallDatabase;
import app.country.CountryDirectory;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.device.Logger;
import app.device.PhoneNumberFormatter;
import app.http.ApiClient;
import app.res.ResourceIds;
import app.session.CallEventListener;
import app.session.SessionManager;

import java.util.Hashtable;

public class InboundCallManager {
    public CountryDirectory countryRegistry;
    /**
     * Set by hangUp and cleared by startWebrtcCall; nothing in this class reads it.
     */
    public boolean callEnded;

    public String stunServer;
    private String callerNumber;
    private String callId;
    private String callerUniqueId;
    public String subscriberInfo;

    /**
     * Guards beginCallFlow so the call-end report is sent once per call. Only startWebrtcCall
     * clears it.
     */
    private boolean processing;
    /**
     * The code reported at call end. It starts as "3" for each call, becomes "1" on reject, and is
     * forced to "0" once callState.getPort() reaches 2.
     */
    private String defaultCode;
    private Context context;
    public CallEventListener listener = null;

    public Hashtable contacts;
    private String lastHandledNumber;
    private Handler mainHandler;
    private BroadcastReceiver rejectReceiver;
    private CallEventListener eventListener;
    private SessionManager callState;
    private Vibrator vibrator;
    /**
     * Set by beginCallFlow. onDisconnected uses it to tell a call this side ended (reject or
     * failure) from one that simply went unanswered.
     */
    private boolean finished;
    private CallDatabase callLogStore;
    private Runnable processRunnable;
    private Runnable retryRunnable;
    /**
     * A snapshot for processRunnable, taken by beginCallFlow so the worker thread does not see
     * onDisconnected clearing callerNumber and callId.
     */
    private String reportNumber;
    private String reportCallId;
    private String reportCode;

    public InboundCallManager(Context context, CallDatabase callLogStore, CountryDirectory countryRegistry, Hashtable contacts, SessionManager callState) {
        this.vibrator = null;
        this.processing = false;
        // Same starting code that startWebrtcCall restores for each call.
        this.defaultCode = "3";
        this.callState = null;
        this.context = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.callState = callState;
        this.context = context;
        this.callLogStore = callLogStore;
        this.countryRegistry = countryRegistry;
        this.contacts = contacts;
        // Runs on a worker thread because the request blocks. Sends the values captured by
        // beginCallFlow, and nothing when any of them was null.
        this.processRunnable = new Runnable() {
            @Override
            public void run() {
                String number = InboundCallManager.this.reportNumber;
                String id = InboundCallManager.this.reportCallId;
                String code = InboundCallManager.this.reportCode;
                if (number != null && id != null && code != null) {
                    ApiClient.request(getContext(InboundCallManager.this), ApiParams.ApiUrls.inboundCallEndUrl(), ApiParams.buildCallEndParams(getContext(InboundCallManager.this), number, id, code));
                }
            }
        };
        // Runs on a new thread after SIP registration. It posts the caller number, call id and
        // caller unique id to the register endpoint. An empty response, unparsable JSON or a
        // retCode other than 1 ends the call through beginCallFlow(null), which keeps the stored
        // code.
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                String result = ApiClient.request(getContext(InboundCallManager.this), ApiParams.ApiUrls.inboundAccountRegisterUrl(), ApiParams.buildWebrtcParams(getContext(InboundCallManager.this), getCallerNumber(InboundCallManager.this), getCallId(InboundCallManager.this), getCallerUniqueId(InboundCallManager.this)));
                boolean process = false;
                if (!TextUtils.isEmpty(result)) {
                    ParseAuthBase answer = null;
                    try {
                        answer = new Gson().fromJson(result, ParseAuthBase.class);
                    } catch (JsonParseException e) {
                        answer = null;
                    }
                    if (answer == null || answer.getRetCode() != 1) {
                        process = true;
                    }
                } else {
                    process = true;
                }
                if (process) {
                    InboundCallManager.this.beginCallFlow(null);
                }
            }
        };
        this.rejectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the app's own reject action is handled. Code "1" replaces the stored code
                // unless getPort() is 2 or more, in which case beginCallFlow still reports "0".
                if (intent.getAction() != null && intent.getAction().equals(context.getPackageName() + ".INBOUND_REJECT")) {
                    InboundCallManager.this.beginCallFlow("1");
                }
            }
        };
        this.eventListener = new CallEventListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onRegistered() {
                // The register request blocks, so it runs off the thread that delivers SIP
                // callbacks.
                new Thread(getRetryTask(InboundCallManager.this)).start();
            }

            @Override
            public void onRegisterFailed() {
                InboundCallManager.this.beginCallFlow(null);
            }

            @Override
            public void onConnected() {
                // From Android 9 the answered call moves to InboundCallNotification, and the
                // ringing notification with id 8001029 is cancelled.
                if (Build.VERSION.SDK_INT >= 28) {
                    Intent intent = new Intent(getContext(InboundCallManager.this), InboundCalling.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    InboundCallNotification.showCallNotification(getContext(InboundCallManager.this), getContext(InboundCallManager.this).getString(ResourceIds.defaultCallerName), "Inbound Call", intent);
                    CallNotificationHelper.cancelCallNotification(getContext(InboundCallManager.this));
                }
                if (InboundCallManager.this.listener != null) {
                    InboundCallManager.this.listener.onConnected();
                }
            }

            @Override
            public void onDisconnected() {
                if (getCallState(InboundCallManager.this) != null) {
                    // A positive duration counts as answered (type 1). The call time is (now −
                    // getDuration()) / 1000, so the value is used as a start time in milliseconds.
                    // For example, a start of 940,000 ms with now at 1,000,000 ms logs 60 seconds.
                    if (getCallState(InboundCallManager.this).getDuration() > 0) {
                        CallLogInfo cInfo = new CallLogInfo();
                        cInfo.setCallingType(1);
                        cInfo.setCallTime((int) ((System.currentTimeMillis() - getCallState(InboundCallManager.this).getDuration()) / 1000));
                        cInfo.setDate(System.currentTimeMillis());
                        cInfo.setNationUniqueId(getCallState(InboundCallManager.this).getUser());
                        cInfo.setPhoneNumber(getCallState(InboundCallManager.this).getRealm());
                        getCallLogStore(InboundCallManager.this).insertCallLog(getContext(InboundCallManager.this), cInfo);
                    } else {
                        // An unanswered call is logged as type 2, with call time −1 and read flag
                        // 0, so it counts toward the badge.
                        CallLogInfo missedInfo = new CallLogInfo();
                        missedInfo.setCallingType(2);
                        missedInfo.setCallTime(-1);
                        missedInfo.setIsReadCheck(0);
                        missedInfo.setDate(System.currentTimeMillis());
                        missedInfo.setNationUniqueId(getCallState(InboundCallManager.this).getUser());
                        missedInfo.setPhoneNumber(getCallState(InboundCallManager.this).getRealm());
                        getCallLogStore(InboundCallManager.this).insertCallLog(getContext(InboundCallManager.this), missedInfo);
                    }
                }
                // The missed notification and badge refresh appear only when nobody answered and
                // beginCallFlow never ran for this call. A reject, or a failed registration, is
                // logged but does not notify.
                if (InboundCallManager.this.getCallDuration() <= 0 && !isFinished(InboundCallManager.this)) {
                    BadgeUtils.refreshBadge(getContext(InboundCallManager.this), getCallLogStore(InboundCallManager.this));
                    InboundMissedNotification.showMissedCallNotification(getContext(InboundCallManager.this));
                }
                // Cleared after logging; a later beginCallFlow captures null and sends nothing.
                setCallerNumberField(InboundCallManager.this, null);
                setCallIdField(InboundCallManager.this, null);
                if (getContext(InboundCallManager.this) != null) {
                    InboundCallNotification.cancelCallNotification(getContext(InboundCallManager.this));
                    CallNotificationHelper.cancelCallNotification(getContext(InboundCallManager.this));
                }
                if (InboundCallManager.this.listener != null) {
                    InboundCallManager.this.listener.onDisconnected();
                }
            }

            @Override
            public void onRinging() {
                // Vibration is not stopped here; the waveform repeats until something else cancels
                // it.
                showNotification(InboundCallManager.this);
            }

            @Override
            public void onStopped() {
            }
        };
        this.finished = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".INBOUND_REJECT");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.rejectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.rejectReceiver, filter);
        }
    }

    /**
     * Posts the ringing UI, but on Android 9+ only when the session holds both a nation code and a
     * number. If either is null, nothing is shown and no vibration starts.
     */
    private void showIncomingNotification() {
        String callName;
        String number;
        String country;
        ContactInfo contactInfo;
        if (Build.VERSION.SDK_INT >= 28) {
            String nationCode = this.callState.getUser();
            String phoneNum = this.callState.getRealm();
            if (!(nationCode == null || phoneNum == null)) {
                // An empty number or "0" means the number is withheld, so the default caller name
                // and the unknown-number text are shown.
                if (phoneNum.isEmpty() || phoneNum.equals("0")) {
                    callName = this.context.getString(ResourceIds.defaultCallerName);
                    number = this.context.getString(ResourceIds.unknownNumber);
                } else {
                    String validNumber = phoneNum;
                    String normalizedPhone = DurationFormatter.toSyncFormat(phoneNum);
                    // Contacts are tried first under the nation-qualified key, then under the key
                    // with no nation code. For nation N and normalized phone P, the keys are "N@P"
                    // and then "@P".
                    String uniq1 = String.format("%s@%s", nationCode, normalizedPhone);
                    String uniq2 = String.format("%s@%s", "", normalizedPhone);
                    CountryItem countryItem = (CountryItem) this.countryRegistry.byIso3.get(nationCode);
                    if (this.contacts.containsKey(uniq1)) {
                        contactInfo = (ContactInfo) this.contacts.get(uniq1);
                    } else if (this.contacts.containsKey(uniq2)) {
                        contactInfo = (ContactInfo) this.contacts.get(uniq2);
                    } else {
                        contactInfo = null;
                    }
                    if (contactInfo == null) {
                        callName = this.context.getString(ResourceIds.defaultCallerName);
                    } else {
                        callName = contactInfo.getUserName();
                    }
                    // The formatting region is the caller's ISO-2 code when the nation code is
                    // known, else the SIM country.
                    if (countryItem != null) {
                        country = countryItem.iso2;
                    } else {
                        country = DeviceInfo.getSimCountryCode(this.context);
                    }
                    number = PhoneNumberFormatter.formatPhoneNumber(validNumber, "", country);
                    if (countryItem != null) {
                        // The dial code is prefixed only for a known country, for example
                        // "+<dialCode> <formatted number>".
                        number = String.format("+%s %s", countryItem.dialCode, number);
                    }
                }
                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(8001029, CallNotificationHelper.buildCallNotification(this.context, callName, number));
                // Vibrates only when VIBRATE is granted and the ringer is in vibrate mode, because the
                // notification channel has vibration off. Repeat index 0 restarts the pattern, so
                // it runs until cancelled.
                if (!(ContextCompat.checkSelfPermission(this.context, "android.permission.VIBRATE") != PackageManager.PERMISSION_GRANTED || ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)) {
                    ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createWaveform(new long[]{1000, 1000, 1000, 1000, 1000}, 0), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
                }
            }
        } else {
            // Before Android 9 there is no call-style notification. The app shows its own
            // notification and opens InboundCalling directly by sending a PendingIntent. Failures
            // are only logged.
            Intent intent = new Intent(this.context, InboundCalling.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Context ctx = this.context;
            InboundCallNotification.showCallNotification(ctx, ctx.getString(ResourceIds.defaultCallerName), "Inbound Call", intent);
            Intent intent2 = new Intent(this.context, InboundCalling.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PendingIntent pending = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), intent2, 0);
            try {
                pending.send();
            } catch (Exception e) {
                Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            }
        }
    }

    // Static accessors used by the anonymous callbacks.
    static String getCallerNumber(InboundCallManager manager) {
        return manager.callerNumber;
    }

    static String getCallId(InboundCallManager manager) {
        return manager.callId;
    }

    static Context getContext(InboundCallManager manager) {
        return manager.context;
    }

    static String getFallbackCode(InboundCallManager manager) {
        return manager.defaultCode;
    }

    static Runnable getRetryTask(InboundCallManager manager) {
        return manager.retryRunnable;
    }

    static CallDatabase getCallLogStore(InboundCallManager manager) {
        return manager.callLogStore;
    }

    static boolean isFinished(InboundCallManager manager) {
        return manager.finished;
    }

    static SessionManager getCallState(InboundCallManager manager) {
        return manager.callState;
    }

    static String getCallerUniqueId(InboundCallManager manager) {
        return manager.callerUniqueId;
    }

    static void setCallerNumberField(InboundCallManager manager, String callerNumber) {
        manager.callerNumber = callerNumber;
    }

    static void setCallIdField(InboundCallManager manager, String callId) {
        manager.callId = callId;
    }

    static void showNotification(InboundCallManager manager) {
        manager.showIncomingNotification();
    }

    public boolean isSipRegistered() {
        SessionManager cs = this.callState;
        return cs != null && cs.isRunning();
    }

    public boolean isCallActive() {
        SessionManager cs = this.callState;
        return cs != null && cs.isRinging();
    }

    /**
     * Marks the call as ended locally and asks the session to restart; beginCallFlow is not called
     * here.
     */
    public void hangUp() {
        this.callEnded = true;
        SessionManager cs = this.callState;
        if (cs != null) {
            cs.restartPrimary();
        }
    }

    public boolean isIncoming() {
        SessionManager cs = this.callState;
        return cs != null && cs.isOnline();
    }

    public void setRemoteNumber(String user) {
        SessionManager cs = this.callState;
        if (cs != null) {
            cs.setUser(user);
        }
    }

    public String getNationUniqueId() {
        SessionManager cs = this.callState;
        if (cs != null) {
            return cs.getUser();
        }
        return null;
    }

    public String getPhoneNumber() {
        SessionManager cs = this.callState;
        if (cs != null) {
            return cs.getRealm();
        }
        return null;
    }

    public void setCallListener(CallEventListener l) {
        this.listener = l;
    }

    /**
     * Can run several times per call, from reject, registration failure, retry failure or
     * handleNumberChange. Each run stops the active session, but only the first one sends the
     * report.
     */
    public void beginCallFlow(String errorCode) {
        // A non-null errorCode replaces the stored code. Null keeps the code already set for this call.
        if (errorCode != null) {
            this.defaultCode = errorCode;
        }
        // Set even on repeat calls, so a later onDisconnected treats the call as ended by this
        // side.
        this.finished = true;
        if (!this.processing) {
            this.processing = true;
            // The override happens after any errorCode is applied. For example, beginCallFlow("1")
            // with getPort() returning 2 reports "0".
            if (this.callState.getPort() >= 2) {
                this.defaultCode = "0";
            }
            this.reportNumber = this.callerNumber;
            this.reportCallId = this.callId;
            this.reportCode = this.defaultCode;
            // The network request blocks, so it runs on its own thread.
            new Thread(this.processRunnable).start();
        }
        SessionManager cs = this.callState;
        if (cs != null) {
            cs.stopActive();
        }
    }

    /**
     * Resets all per-call state before registering, so a new call can report again and starts with
     * code "3". The listener is attached before register so that early callbacks are not lost.
     * Both notification kinds are cleared first.
     */
    public void startWebrtcCall(String webrtcId, String webrtcPwd, String vicrtcServer, int webrtcPort, String nationUniqueId, String phoneNumber, String stunAddr, String isDtls, String callerNumber, String callId, String isTls, String isFree, String turnAddr, String turnAddrIpV6, String turnId, String turnPwd) {
        this.subscriberInfo = isFree;
        this.stunServer = vicrtcServer;
        this.callerUniqueId = webrtcId;
        this.callerNumber = callerNumber;
        this.callId = callId;
        this.callEnded = false;
        this.processing = false;
        this.finished = false;
        this.defaultCode = "3";
        InboundCallNotification.cancelCallNotification(this.context);
        CallNotificationHelper.cancelCallNotification(this.context);
        this.callState.setListener(true, this.eventListener);
        // The stored ringtone setting is an index into AppConstants.MusicTracks.songUris.
        int melodyIndex = SettingsStore.getBellRing2(this.context);
        this.callState.register(true, AppConstants.MusicTracks.songUris[melodyIndex], webrtcId, webrtcPwd, vicrtcServer, webrtcPort, nationUniqueId, phoneNumber, stunAddr, isDtls, isTls, turnAddr, turnAddrIpV6, turnId, turnPwd);
    }

    public void release() {
        // Must be called once when the manager is discarded. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.context.unregisterReceiver(this.rejectReceiver);
    }

    public long getCallDuration() {
        SessionManager cs = this.callState;
        if (cs != null) {
            return cs.getDuration();
        }
        return 0;
    }

    public int getRetryCount() {
        SessionManager cs = this.callState;
        if (cs != null) {
            return cs.getPort();
        }
        // −1 signals that there is no session, distinct from any value the session returns.
        return -1;
    }

    public boolean isConnected() {
        SessionManager cs = this.callState;
        if (cs != null) {
            return cs.isConnected();
        }
        return false;
    }

    /**
     * Returns false only when both values are non-null and equal. Any other case, including null
     * to null, stores the value and returns true.
     */
    public boolean setCallerNumber(String number) {
        String current = this.callerNumber;
        if (current != null && number != null && current.equals(number)) {
            return false;
        }
        this.callerNumber = number;
        return true;
    }

    /**
     * Ends the call once when the number matching the current caller is seen. Repeats of the same
     * number are ignored because lastHandledNumber remembers it, and startWebrtcCall does not
     * reset that field, so it carries across calls.
     */
    public void handleNumberChange(String newNumber) {
        if (newNumber != null) {
            String current = this.callerNumber;
            if (current != null && newNumber.equals(current)) {
                String lastHandled = this.lastHandledNumber;
                if (lastHandled == null || !lastHandled.equals(newNumber)) {
                    this.lastHandledNumber = newNumber;
                    beginCallFlow(null);
                }
            }
        }
    }
}
