/*
 * Handles Firebase Cloud Messaging data messages and token changes for a registered user.
 * onMessageReceived does nothing unless SettingsStore.isRegist is true, then reads short keys from
 * the data map and branches on "MT": "41", "31" to "33" and "51" show notifications, "42" saves a
 * coupon and tells MainActivity, "21" starts incoming-call handling through CallTask and
 * PushCallTask, and "22" or "23" broadcast a call end. A message with no type but with content
 * shows a default notification. onNewToken always saves the token and, for a registered user,
 * posts it to the server in RegisterTokenTask on the AsyncTask thread pool.
 */
package com.garsarix.android.dosirac;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.call.notify.InboundCallManager;
import app.call.notify.PushCallTask;
import app.calldb.CallDatabase;
import app.country.CountryDirectory;
import app.device.DateParser;
import app.device.DurationFormatter;
import app.device.Logger;
import app.res.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.util.noti.DefaultNotification;
import com.garsarix.android.util.noti.EventEndNotification;
import com.garsarix.android.util.noti.EventNotification;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *  Google Play 서비스를 통한 메시지 처리하는 FirebaseMessagingService 구현 서비스 클래스
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {

        if(SettingsStore.isRegist(getApplicationContext())) {
            Logger.info("DosiracTalk", " FCM onMessageReceived :: ");

            // Any key may be absent and then reads as null; only MT and C are checked before the
            // branches use them.
            String strTitle = message.getData().get("N");
            String strTicker = message.getData().get("T");
            String strContent = message.getData().get("C");
            String strBigContent = message.getData().get("TL");
            String strImg = message.getData().get("U");
            String strType = message.getData().get("MT");

            String strCallName = message.getData().get("CN");
            String strCallStart = message.getData().get("US");
            String strCallEnd = message.getData().get("UE");

            Logger.info("DosiracTalk", " MT :: " + strType);
            Logger.info("DosiracTalk", " CU :: " + message.getData().get("CU"));



            // A type takes priority, so a message with both MT and C never uses the content-only
            // notification.
            if (!TextUtils.isEmpty(strType)) {

                String strCallId = message.getData().get("CI");
                String strCallStarted = message.getData().get("CS");
                String strSenderId = message.getData().get("SI");

                if (strType.equals("41")) {


                    EventEndNotification.showEventEndNotification(getApplicationContext(), strType, strCallName, strCallStart, strCallEnd);

                }
                else if (strType.equals("31")) {


                    // Types "31" to "33" show a fixed resource string; the payload's own title and
                    // content are ignored.
                    DefaultNotification.showDefaultNotification(getApplicationContext(), null, getApplicationContext().getString(ResourceIds.pushMessage31), strType, null, null);

                }
                else if(strType.equals("32")) {
                    DefaultNotification.showDefaultNotification(getApplicationContext(), null, getApplicationContext().getString(ResourceIds.pushMessage32), strType, null, null);

                }
                else if(strType.equals("33")) {
                    DefaultNotification.showDefaultNotification(getApplicationContext(), null, getApplicationContext().getString(ResourceIds.pushMessage33), strType, null, null);

                }
                else if (strType.equals("42")) {

                    String strCouponId = message.getData().get("CU");

                    // A missing coupon id leaves both the stored coupon and MainActivity
                    // untouched; an empty string is still stored.
                    if (strCouponId != null) {
                        SettingsStore.setEventCoupon(getApplicationContext(), strCouponId);
                        MainActivity.notifyCouponChanged(getApplicationContext());
                    }
                }
                else if (strType.equals("51")) {

                    String strStart = message.getData().get("S");
                    String strEnd = message.getData().get("ED");
                    // "S" and "ED" are converted by DurationFormatter and DateParser before being shown.
                    EventNotification.showEventNotification(getApplicationContext(), strBigContent, strContent, DurationFormatter.parseStartDate(strStart), strImg, DateParser.toMillis(strEnd));
                }
                else {


                    // Every type not matched above lands here; after logging, only "21", "22" and
                    // "23" act, and other types are dropped.
                    if (strCallId != null) {
                        Logger.info("DosiracTalk", " FCM PUSH_KEY_CALL_ID :: " + strCallId);
                    }

                    if (strCallStarted != null) {
                        Logger.info("DosiracTalk", " FCM PUSH_KEY_CALL_START :: " + strCallStarted);
                    }

                    if (strSenderId != null) {
                        Logger.info("DosiracTalk", " FCM PUSH_KEY_SENDER_ID :: " + strSenderId);
                    }


                    Logger.info("DosiracTalk", " FCM PUSH_KEY_MSG_TYPE :: " + strType);

                    AppApplication application = (AppApplication) getApplication();
                    // A call ("21") goes on only when setCallerNumber accepts its call id, which
                    // may be null at this point; the end of a call ("22", "23") always goes on.
                    if (!strType.equals("21") || application.callController.setCallerNumber(strCallId)) {


                        if (strType.equals("21")) {

                            // isCallIdle is read at the moment the push arrives and passed as the
                            // task's isIncomingEnd flag along with the shared stores and call
                            // controller.
                            new CallTask(application, application.isCallIdle(), application.getContactDb(), application.getChatCache(), strSenderId, strType, strCallId, strCallStarted, application.callController).executeOnPool();


                        } else if ((strType.equals("23") || strType.equals("22")) && strCallId != null) {


                            // Receivers for AppApplication.callEndAction get the ended call's id
                            // under "CALL_ID".
                            Intent intent = new Intent();
                            intent.setAction(AppApplication.callEndAction);
                            intent.putExtra("CALL_ID", strCallId);
                            getApplicationContext().sendBroadcast(intent);
                        }
                    }
                }

            } else if (!TextUtils.isEmpty(strContent)) {

                DefaultNotification.showDefaultNotification(getApplicationContext(), strTitle, strContent, strTicker, strImg, strBigContent);
            }
        }
    }


    /**
     * 서버로 토큰 정보를 전달하는 AsyncTask
     */
    class RegisterTokenTask extends AsyncTask<Void, Void, Void> {

        public RegisterTokenTask() {
        }

        /**
         * Builds a form body from every entry of buildPushTokenParams, casting keys and values to
         * String, and posts it synchronously on the background thread. Any exception, including a
         * non-success status, is only logged, and the method always returns null.
         */
        protected Void postToken(Void... voids) {

            try {
                OkHttpClient client = new OkHttpClient();

                Request request = null;

                String url = ApiParams.ApiUrls.pushTokenChangeUrl();
                Map paramMap = ApiParams.buildPushTokenParams(getApplicationContext());

                FormBody.Builder formBuilder = new FormBody.Builder();

                Iterator iter = paramMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry param = (Map.Entry) iter.next();
                    formBuilder.add((String) param.getKey(), (String) param.getValue());
                }
                RequestBody formBody = formBuilder.build();

                request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();

                // The body is not needed, so the response is closed at once; the status code can
                // still be read after closing.
                Response response = client.newCall(request).execute();
                response.close();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response.toString());
                }

            } catch (Exception e) {
                Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            }

            return null;
        }

        /**
         * Uses THREAD_POOL_EXECUTOR rather than the default serial executor, so this task can run
         * alongside other AsyncTasks.
         */
        public final void executeOnPool(Void... params) {
            super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }

        // 진행 과정 콜백
        protected void onProgress(Void... progress) {
        }

        // 백그라운드 쓰레드
        @Override
        protected Void doInBackground(Void... params) {
            return postToken(params);
        }

        // 성공 콜백
        protected void onResult(Void result) {

        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        // 이벤트 콜백 호출
        @Override
        protected void onPostExecute(Void result) {
            onResult(result);
        }

        // 쓰드상태 콜백 호출
        @Override
        protected void onProgressUpdate(Void... progress) {
            onProgress(progress);
        }

        // 시작 콜백
        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * PushCallTask 스레드를 시작하는 AsyncTask
     */
    class CallTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the application object passed from onMessageReceived.
         */
        private Context context;
        /**
         * Holds the caller's isCallIdle value, passed in as isIncomingEnd.
         */
        private boolean isIncoming;

        private CallDatabase callDb;
        private CountryDirectory countryDir;

        private String senderId;
        private String callId;
        private String callStart;

        private InboundCallManager listener;

        /**
         * Copies the arguments into fields under different names: isIncomingEnd becomes
         * isIncoming, callManager becomes callDb and countryCode becomes countryDir.
         */
        public CallTask(final Context context, final boolean isIncomingEnd, final CallDatabase callManager, final CountryDirectory countryCode, final String senderId, final String msgType, final String callId, final String callStart, final InboundCallManager callController) {
            this.context = context;
            this.isIncoming = isIncomingEnd;

            this.callDb = callManager;
            this.countryDir = countryCode;

            this.senderId = senderId;
            this.callId = callId;
            this.callStart = callStart;

            this.listener = callController;

        }

        /**
         * Starts PushCallTask on a new dedicated Thread and returns at once, so this AsyncTask
         * finishes before the call handling does.
         */
        protected Void runCallThread(Void... voids) {

            new Thread(new PushCallTask(this.context, this.isIncoming, this.callDb, this.countryDir, this.senderId, this.callId, this.callStart, this.listener)).start();
            return null;
        }

        /**
         * Runs on the shared thread pool so call handling does not wait behind tasks on the serial
         * executor.
         */
        public final void executeOnPool(Void... params) {
            super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }

        // 진행 과정 콜백
        protected void onProgress(Void... progress) {
        }

        // 백그라운드 쓰레드
        @Override
        protected Void doInBackground(Void... params) {
            return runCallThread(params);
        }

        // 성공 콜백
        protected void onResult(Void result) {

        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        // 이벤트 콜백 호출
        @Override
        protected void onPostExecute(Void result) {
            onResult(result);
        }

        // 쓰드상태 콜백 호출
        @Override
        protected void onProgressUpdate(Void... progress) {
            onProgress(progress);
        }

        // 시작 콜백
        @Override
        protected void onPreExecute() {
        }
    }


    /**
     * The token is saved in every case, but it is sent to the server only when the user is
     * registered.
     */
    @Override
    public void onNewToken(String token) {

        SettingsStore.setPushToken(getApplicationContext(), token);

        if (SettingsStore.isRegist(getApplicationContext())) {

            new RegisterTokenTask().executeOnPool();
        }

    }

}
