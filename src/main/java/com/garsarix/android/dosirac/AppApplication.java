/*
 * Application singleton that builds the app-wide objects at start and shares them with the rest of
 * the code: the call and shortcut databases, the CountryDirectory cache, the rate map, the
 * in-memory contact list with its index, the SIP session and the call managers. onCreate creates
 * them in dependency order. loadContacts fills the contact list and its index, grouped by the
 * script of each name's first character and ordered by the language setting. A not-exported
 * receiver reloads rates or forwards a call id to callController when a matching broadcast
 * arrives. ForegroundTracker counts started activities to keep AppState and to send a coupon
 * request on return to the foreground.
 */
package com.garsarix.android.dosirac;

import app.call.AppCallState;
import app.call.notify.InboundCallManager;

import app.api.ApiParams;

import app.api.SettingsStore;

import app.calldb.CallDatabase;

import app.contacts.ContactSyncer;

import app.country.CountryDirectory;

import app.device.DeviceInfo;

import app.device.DurationFormatter;

import app.http.FormSendTask;

import app.session.SessionManager;

import app.voip.VoipCallSession;

import app.ui.BaseFragment;

import config.Initializer;

import event.CouponEventManager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.baidu.android.pushservice.PushManager;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.widget.shortcut.ShortCutSQLiteExecute;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 초기 로딩
 */
public class AppApplication extends Application {
    /**
     * No dot is inserted between the package name and the suffix, so this yields
     * "com.garsarix.android.dosiracACTION_RATE_UPDATE_COMPLETE". Senders must use this constant.
     */
    public final static String rateUpdateAction = new StringBuilder()
            .append(AppApplication.class.getPackage().getName())
            .append("ACTION_RATE_UPDATE_COMPLETE")
            .toString();

    /**
     * Like rateUpdateAction, this is built without a dot, here from BaseFragment's package;
     * BaiduPushMessageReceiver broadcasts with this constant, so both sides must keep using it to
     * match the receiver's filter.
     */
    public final static String callEndAction = new StringBuilder()
            .append(BaseFragment.class.getPackage().getName())
            .append("ACTION_CALL_END")
            .toString();

    private Initializer dataStore = null;
    /**
     * Rate table filled by reloadContactMap; the same Hashtable instance is kept for the app's
     * lifetime and only cleared and refilled, so references returned by getContactMap stay
     * current.
     */
    private Hashtable contactMap = new Hashtable();
    private CallDatabase contactDb;
    private ShortCutSQLiteExecute shortcutDb;
    /**
     * Index of loaded contacts keyed "nationUniqueId@syncPhoneNumber"; it is handed to
     * InboundCallManager in onCreate, so loadContacts clears and refills this same instance
     * instead of replacing it.
     */
    private Hashtable contactsByKey = new Hashtable();
    /**
     * Contacts in display order, rebuilt by loadContacts; contacts whose name is null, empty or in
     * a script none of the checks match stay at the end, after the grouped ones.
     */
    private List contactList = new ArrayList();
    private ContactSyncer syncManager = null;
    private CountryDirectory chatCache;
    public SessionManager chatClient = null;
    public VoipCallSession callManager = null;
    public InboundCallManager callController = null;
    public List pendingList = null;
    /** The coupons the last registration answer carried. */
    public List couponList = null;

    /**
     * Set to true after the first complete loadContacts run; nothing here sets it back to false.
     */
    private boolean contactsLoaded = false;
    private LoadListener loadListener = null;
    private ForegroundTracker foregroundTracker = null;

    private void unregisterCallEndReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered; the exception is
            // ignored so the remaining teardown steps in onTerminate still run.
            unregisterReceiver(callEndReceiver);
        } catch (Exception e) {
            /* NoOp */
        }
    }

    private void unregisterForegroundTracker() {
        if (foregroundTracker != null)
            unregisterActivityLifecycleCallbacks(foregroundTracker);
    }

    private void registerForegroundTracker() {
        // Registered both as component callbacks, for onTrimMemory, and as activity callbacks, for
        // the started-activity count.
        foregroundTracker = new ForegroundTracker();
        registerComponentCallbacks(foregroundTracker);
        registerActivityLifecycleCallbacks(foregroundTracker);
    }

    public enum AppState { BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND }
    private AppState appState = AppState.BACKGROUND;
    /**
     * ForegroundTracker calls this on each transition of its started-activity count.
     */
    static void setAppState(AppApplication application, AppState appState) {
        application.appState = appState;
    }

    private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 요율 변경시
            if (intent.getAction().equals(rateUpdateAction)) {
                reloadContactMap();
            } else if (intent.getAction().equals(callEndAction)) {
                // The extra key must match the one BaiduPushMessageReceiver puts in; a missing
                // extra yields null, which is passed on as it is.
                String callerNumber = intent.getStringExtra("CALL_ID");

                if (callController != null)
                    callController.handleNumberChange(callerNumber);
            }
        }
    };

    private void registerCallEndReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(rateUpdateAction);
        intentFilter.addAction(callEndAction);
        int version = Build.VERSION.SDK_INT;
        // From SDK 33 the framework overload with an export flag is used; below that,
        // ContextCompat applies the same not-exported rule, so other apps cannot deliver to this
        // receiver.
        if (version >= 33)
            registerReceiver(callEndReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            ContextCompat.registerReceiver(this, callEndReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setContactsLoaded(boolean contactsLoaded) {
        this.contactsLoaded = contactsLoaded;
    }
    
    public List getContactList() {
        return contactList;
    }

    public Hashtable getContactsByKey() {
        return contactsByKey;
    }

    public CountryDirectory getChatCache() {
        return chatCache;
    }

    public Initializer getDataStore() {
        return dataStore;
    }

    public Hashtable getContactMap() {
        return contactMap;
    }

    public ShortCutSQLiteExecute getShortcutDb() {
        return shortcutDb;
    }

    public CallDatabase getContactDb() {
        return contactDb;
    }

    public boolean isCallIdle() {
        // True only when the phone reports no call in progress and chatClient is not busy;
        // chatClient is set in onCreate, so this must not run before onCreate has finished.
        int state = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getCallState();

        return state == TelephonyManager.CALL_STATE_IDLE && !chatClient.isBusy();
    }

    public boolean isCjkBlock(Character.UnicodeBlock block) {
        // Besides CJK ideographs, this also accepts general punctuation, CJK symbols and half- and
        // full-width forms, so a name starting with, say, a full-width letter is sorted as CJK in
        // loadContacts.
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
            return true;

        return false;
    }

    public boolean isContactsLoaded() {
        return contactsLoaded;
    }

    public boolean isLatinLetter(char letter) {
        // ASCII letters only: 'A' is 65 and 'z' is 122, so accented letters such as 'é' (233)
        // return false and fall through to the later checks in loadContacts.
        if ((letter >= 65 && letter <= 90) || (letter >= 97 && letter <= 122)) {
            //A-Z-a-z
            return true;
        }
        return false;
    }

    private static Application instance;

    /**
     * Set at the start of onCreate and null before that, so getAppContext would throw if called
     * earlier.
     */
    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run later in this method can reach the instance through
        // getInstance or getAppContext.
        instance = this;
        // Overwrites the channel id stored by BaiduPushMessageReceiver.onBind, which uploads the
        // token whenever a new bind reports a channel that differs from the stored one.
        SettingsStore.setMiPushToken(this, "");
        FirebaseApp.initializeApp(this);
        // The token is fetched asynchronously and stored only on success; a failure leaves the
        // previously stored value in place.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                saveToken((String)o);
            }

            public void saveToken(String token) {
                SettingsStore.setPushToken(getApplicationContext(), token);
            }
        });

        // Registered early in startup; its handlers use contactMap and callController, and a
        // broadcast queued now is handled on the main thread after onCreate returns, when both are
        // set.
        registerCallEndReceiver();

        // The databases and the cache must exist before reloadContactMap, ContactSyncer and
        // loadContacts, which all read them.
        contactDb = CallDatabase.getInstance();
        shortcutDb = new ShortCutSQLiteExecute(this);
        chatCache = new CountryDirectory(this);
        dataStore = new Initializer();

        reloadContactMap();

        syncManager = new ContactSyncer(this, this, contactDb, chatCache);
        // Registers the observer and requests an initial sync; resumeSync repeats both while the
        // first contacts sync is still pending.
        syncManager.registerObserver();
        syncManager.requestSync();

        loadContacts();

        registerForegroundTracker();

        // chatClient must be created before VoipCallSession and InboundCallManager, which receive
        // it, and before isCallIdle or reset are used.
        chatClient = new SessionManager(this, "Dosirak", "Dosirak-A");
        chatClient.setDebug(false);
        chatClient.initSessions();

        // The device id becomes the display name only when READ_PHONE_STATE is granted; reset sets
        // it later once the permission is given.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String displayName = DeviceInfo.getDeviceId(this);

            chatClient.setDisplayName(displayName);
        }

        callManager = new VoipCallSession(this, chatClient, contactDb);
        callController = new InboundCallManager(this, contactDb, chatCache, contactsByKey, chatClient);

        // Published as statics in AppCallState, pointing at the same objects held by this
        // instance.
        AppCallState.sessionManager = chatClient;
        AppCallState.callManager = callController;

        callMonitor = new CouponEventManager(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Sessions and receivers are released before the databases are closed and the cache is
        // cleared; each step is null-checked so that a partly finished onCreate does not stop the
        // teardown.
        PushManager.stopWork(this);

        if (chatClient != null)
            chatClient.release();

        unregisterForegroundTracker();

        unregisterCallEndReceiver();

        if (callController != null)
            callController.release();

        if (contactDb != null)
            contactDb.close();

        if (shortcutDb != null)
            shortcutDb.close();

        if (chatCache != null)
            chatCache.clear();

        if (syncManager != null)
            syncManager.unregisterObserver();
    }

    public boolean isHangulBlock(Character.UnicodeBlock block){

        // Hangul syllables plus both jamo blocks, so a name that begins with a lone consonant also
        // joins contactsKo.
        if (block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || block == Character.UnicodeBlock.HANGUL_JAMO){
            return true;
        }

        return false;
    }

    public boolean isKanaBlock(Character.UnicodeBlock block){

        // Hiragana and Katakana only; half-width katakana sits in HALFWIDTH_AND_FULLWIDTH_FORMS
        // and is taken by isCjkBlock instead.
        if (block == Character.UnicodeBlock.HIRAGANA ||
                block == Character.UnicodeBlock.KATAKANA) {
            return true;
        }
       return false;
    }

    public void refreshChatCache() {
        chatCache.clear();
        chatCache.reload();
    }

    /**
     * 요율 정보 조회
     * 앱 시작 시와 요율 변경 시 실행
     */
    public void reloadContactMap() {
        // The fixed arguments select one rate table. Clearing and then calling putAll keeps the
        // contactMap instance, so its holders see the new rates, and an exception from getRates
        // leaves the old map intact because it is thrown before the clear.
        Hashtable rates = contactDb.getRates("KR", "KR", "ADVANCE");
        contactMap.clear();
        contactMap.putAll(rates);
    }

    public void loadContacts() {
        // While the first contacts sync is pending, nothing is loaded and only onLoadSkipped
        // fires; reset calls this method again later.
        if (SettingsStore.isFirstContactsSync(this)) {
            if (loadListener != null) {
                loadListener.onLoadSkipped();
            }
        } else {
            DeviceInfo.getSimCountryCode(this);

            if (contactList != null && contactList.size() > 0) {
                contactList.clear();
            }

            if (contactsByKey != null) {
                contactsByKey.clear();
            }

            // The language code is read once and only chooses the order of the groups at the end.
            String order = SettingsStore.getLanguage(this);
            List contactsJa = new ArrayList();
            List contactsEn = new ArrayList();
            List contactsZh = new ArrayList();
            List contactsKo = new ArrayList();
            List arrayList = this.contactDb.getContacts(false);

            // Each contact is grouped by its name's first character: CJK and ASCII letters go to
            // contactsEn, kana to contactsJa and Hangul to contactsKo, while null or empty names
            // and other scripts go straight into contactList. Every non-null contact is also
            // indexed in contactsByKey.
            for (int z = 0; z < arrayList.size(); ++z) {
                ContactInfo info = (ContactInfo)arrayList.get(z);
                if (info == null) continue;
                if ((info == null) || (info.getUserName() == null)) {
                    this.contactList.add(info);
                } else {
                    char[] name = info.getUserName().toCharArray();
                    if (name.length > 0) {
                        Character.UnicodeBlock cu = Character.UnicodeBlock.of(name[0]);

                        String startLetter = info.getUserName().substring(0, 1);
                        // The first character is passed through getInitials and upper-cased; the
                        // result is the index letter unless the kana rows or the pinyin step below
                        // replace it.
                        startLetter = DurationFormatter.getInitials(startLetter).toUpperCase();

                        // 가나 첫 글자를 행(あ, か, さ, た, な, は, ま, や, ら, わ)의 대표 글자로 묶음
                        if (startLetter.equals("あ") || startLetter.equals("い") || startLetter.equals("う")
                                || startLetter.equals("え") || startLetter.equals("お")) {
                            info.setChosung("あ");
                        } else if (startLetter.equals("か") || startLetter.equals("き") || startLetter.equals("く")
                                || startLetter.equals("け") || startLetter.equals("こ")) {
                            info.setChosung("か");
                        } else if (startLetter.equals("さ") || startLetter.equals("し") || startLetter.equals("す")
                                || startLetter.equals("せ") || startLetter.equals("そ")) {
                            info.setChosung("さ");
                        } else if (startLetter.equals("た") || startLetter.equals("ち") || startLetter.equals("つ")
                                || startLetter.equals("て") || startLetter.equals("と")) {
                            info.setChosung("た");
                        } else if (startLetter.equals("な") || startLetter.equals("に") || startLetter.equals("ぬ")
                                || startLetter.equals("ね") || startLetter.equals("の")) {
                            info.setChosung("な");
                        } else if (startLetter.equals("は") || startLetter.equals("ひ") || startLetter.equals("ふ")
                                || startLetter.equals("へ") || startLetter.equals("ほ")) {
                            info.setChosung("は");
                        } else if (startLetter.equals("ま") || startLetter.equals("み") || startLetter.equals("む")
                                || startLetter.equals("め") || startLetter.equals("も")) {
                            info.setChosung("ま");
                        } else if (startLetter.equals("や") || startLetter.equals("ゆ") || startLetter.equals("よ")) {
                            info.setChosung("や");
                        } else if (startLetter.equals("ら") || startLetter.equals("り") || startLetter.equals("る")
                                || startLetter.equals("れ") || startLetter.equals("ろ")) {
                            info.setChosung("ら");
                        } else if (startLetter.equals("わ") || startLetter.equals("を") || startLetter.equals("ん")) {
                            info.setChosung("わ");
                        } else {
                            // Any initial not in the listed hiragana rows is kept unchanged as the
                            // index letter.
                            info.setChosung(startLetter);
                        }

                        if(isCjkBlock(cu)) {
                            // For CJK, the upper-cased first letter of the first Tongyong pinyin
                            // reading replaces the index letter; if there is no reading, the
                            // letter set above stays.
                            String[] py = PinyinHelper.toTongyongPinyinStringArray(name[0]);
                            if (py != null && py.length > 0) {
                                if (py[0].length() > 0) info.setChosung(py[0].substring(0, 1).toUpperCase());
                            }
                            contactsEn.add(info);
                        }else if(isKanaBlock(cu)) {
                            contactsJa.add(info);
                        }else if(isLatinLetter(name[0])) {
                            contactsEn.add(info);
                        }else if(isHangulBlock(cu)){
                            contactsKo.add(info);
                        }else{
                            this.contactList.add(info);
                        }
                    }else{
                        this.contactList.add(info);
                    }
                }
                info.displayPhoneNumber = info.getContactPhoneNumber();
                // Contacts with the same nation id and sync number share a key, so the later one
                // replaces the earlier one in the index.
                this.contactsByKey.put(String.format("%s@%s", info.getNationUniqueId(), info.getSyncPhoneNumber()), info);
            }

            // Each addAll(0, ...) puts its group in front of everything added before, so the last
            // group added comes first. Here the order is contactsZh, contactsEn, contactsJa,
            // contactsKo, then the ungrouped rest. LT0003 gives Ja, Zh, En, Ko; LT0001 gives Ko,
            // En, Ja, Zh; any other value gives En, Ko, Ja, Zh.
            if (order.equals("LT0004")) {
                if (contactsKo.size() > 0) this.contactList.addAll(0, contactsKo);
                if (contactsJa.size() > 0) this.contactList.addAll(0, contactsJa);
                if (contactsEn.size() > 0) this.contactList.addAll(0, contactsEn);
                if (contactsZh.size() > 0) this.contactList.addAll(0, contactsZh);
            } else if (order.equals("LT0003")) {
                if (contactsKo.size() > 0) this.contactList.addAll(0, contactsKo);
                if (contactsEn.size() > 0) this.contactList.addAll(0, contactsEn);
                if (contactsZh.size() > 0) this.contactList.addAll(0, contactsZh);
                if (contactsJa.size() > 0) this.contactList.addAll(0, contactsJa);
            } else if (order.equals("LT0001")) {
                if (contactsZh.size() > 0) this.contactList.addAll(0, contactsZh);
                if (contactsJa.size() > 0) this.contactList.addAll(0, contactsJa);
                if (contactsEn.size() > 0) this.contactList.addAll(0, contactsEn);
                if (contactsKo.size() > 0) this.contactList.addAll(0, contactsKo);
            } else {
                if (contactsZh.size() > 0) this.contactList.addAll(0, contactsZh);
                if (contactsJa.size() > 0) this.contactList.addAll(0, contactsJa);
                if (contactsKo.size() > 0) this.contactList.addAll(0, contactsKo);
                if (contactsEn.size() > 0) this.contactList.addAll(0, contactsEn);
            }
            // The flag and the listener are set only after the whole list is rebuilt, so a
            // listener sees the final order.
            setContactsLoaded(true);

            if (loadListener != null) {
                loadListener.onContactsLoaded();
            }
        }
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public interface LoadListener {
        void onContactsLoaded();

        void onLoadSkipped();
    }

    private class ForegroundTracker implements ComponentCallbacks2,
            Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities between onActivityStarted and onActivityStopped; 0 means no
         * activity is visible.
         */
        private int startedCount = 0;

        @Override
        public void onTrimMemory(int level) {
            switch (level) {
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    // Only TRIM_MEMORY_UI_HIDDEN is handled; it records in settings that the UI
                    // went to the background, separately from appState.
                    SettingsStore.setIsBackGround(AppApplication.this.getApplicationContext(), true);
                    break;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {

        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // For example: open A gives 1 and RETURNED_TO_FOREGROUND; starting B before A stops
            // gives 2 and FOREGROUND; stopping A gives 1 with the state unchanged; stopping B
            // gives 0 and BACKGROUND.
            this.startedCount++;

            if (this.startedCount == 1) {
                setAppState(AppApplication.this, AppState.RETURNED_TO_FOREGROUND);

                // Each return from the background by a registered user sends the coupon request
                // with session parameters only; no callback is passed.
                if (SettingsStore.isRegist(AppApplication.this)) {
                    Map params = ApiParams.buildSessionOnlyParams(AppApplication.this);

                    new FormSendTask(null, null, -1, AppApplication.this, params)
                            .startTask(ApiParams.ApiUrls.autoCouponRegisterUrl());
                }
            } else if (this.startedCount > 1) {
                setAppState(AppApplication.this, AppState.FOREGROUND);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            this.startedCount--;

            if (this.startedCount == 0) {
                setAppState(AppApplication.this, AppState.BACKGROUND);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private CouponEventManager callMonitor = null;

    public void addCallRecordListener(CouponEventManager.EventCouponListener pInterface) {

        // Listeners added before onCreate has created callMonitor are dropped.
        if (callMonitor != null) callMonitor.addListener(pInterface);
    }

    /**
     * Re-reads what depends on the permissions and the account: the SIP display
     * name, the pending first contact sync and the contact list (ordered by language).
     */
    public void reset() {
        // The same display-name step as in onCreate, for when the permission was granted after
        // start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            chatClient.setDisplayName(DeviceInfo.getDeviceId(this));
        resumeSync();
        loadContacts();
    }

    public void resumeSync() {
        // Runs only while the first contacts sync is still pending; once it is done, reset only
        // reloads contacts.
        if (syncManager != null && SettingsStore.isFirstContactsSync(this)) {
            syncManager.registerObserver();
            syncManager.requestSync();
        }
    }

    /**
     * Does nothing until onCreate has created callMonitor.
     */
    public void pauseCallMonitor() {
        if (callMonitor != null) {

            callMonitor.pause();
        }
    }
}
