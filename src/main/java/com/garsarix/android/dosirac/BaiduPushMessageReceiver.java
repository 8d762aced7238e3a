/*
 * Handles Baidu push callbacks; onBind and onMessage do nothing unless SettingsStore reports the
 * user as registered. onBind stores the bound channel and, when it differs from the stored one,
 * RegisterTask posts the push parameters to the server. onMessage reads a JSON payload with MT,
 * CI, CS and SI. Type "21" starts CallNotifyTask, which runs PushCallTask on its own thread. Types
 * "22" and "23" broadcast callEndAction with the id, which AppApplication's receiver passes to
 * callController.handleNumberChange. The remaining callbacks are empty.
 */
package com.garsarix.android.dosirac;

import app.api.ApiParams;

import app.call.notify.PushCallTask;

import app.calldb.CallDatabase;

import app.country.CountryDirectory;

import app.device.Logger;

import app.call.notify.InboundCallManager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.android.pushservice.PushMessageReceiver;

import app.api.SettingsStore;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        if(!SettingsStore.isRegist(context)) return;
        if (channelId == null)
            return;

        String prvChannelId = SettingsStore.getMiPushToken(context);
        // The channel is stored before the upload, so if the upload fails, a later bind with the
        // same channel does not send it again; only a changed channel, or a stored null, starts
        // RegisterTask.
        SettingsStore.setMiPushToken(context, channelId);

        if (prvChannelId == null || !prvChannelId.equals(channelId))
            new RegisterTask(context).start();
    }

    class RegisterTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public RegisterTask(Context context) {
            this.context = context;
        }

        public final void start(Void... params) {
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient httpClient = new OkHttpClient();
                String url = ApiParams.ApiUrls.pushTokenChangeUrl();
                Map ps = ApiParams.buildPushTokenParams(context);
                FormBody.Builder builder = new FormBody.Builder();
                // Every parameter is sent as a form field; keys and values are cast to String, so
                // a non-String value throws before any request is made and is logged below.
                for (Object e : ps.entrySet()) {
                    Map.Entry p = (Map.Entry) e;

                    builder.add((String)p.getKey(), (String)p.getValue());
                }
                FormBody formBody = builder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = httpClient.newCall(request).execute();
                response.close();

                // Any failure, including a reply outside the 2xx range, ends in the log below; the
                // task returns no result and does not retry.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response.toString());
                }
            } catch(Exception e) {
                Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    class CallNotifyTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private boolean contactsReady;
        private CallDatabase contactDb;
        private CountryDirectory chatCache;
        private String serverId;
        private String callId;
        private String callSession;
        private InboundCallManager controller;

        public CallNotifyTask(Context context, boolean contactsReady,
                              CallDatabase contactDb, CountryDirectory chatCache,
                              String serverId, String messageType, String callId, String callSession, InboundCallManager controller) {
            this.context = context;
            this.contactsReady = contactsReady;
            this.contactDb = contactDb;
            this.chatCache = chatCache;
            this.serverId = serverId;
            this.callId = callId;
            this.callSession = callSession;
            this.controller = controller;
        }

        public final void start(Void... params) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        @Override
        protected Void doInBackground(Void... params) {
            PushCallTask callTask =
                    new PushCallTask(context, contactsReady, contactDb,
                            chatCache, serverId, callId, callSession, controller);

            // PushCallTask runs on its own thread, so this task completes at once without waiting
            // for the call handling to finish.
            Thread callThread = new Thread(callTask);
            callThread.start();

            return null;
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        if(!SettingsStore.isRegist(context)) return;
        if(message == null)
            return;

        Logger.debug("DosiracTalk", " Baidu onMessageReceived :: ");

        try {
            // A payload that is not a JSON object throws JSONException, which is logged below, and
            // the message is dropped.
            JSONObject jo = new JSONObject(message);

            if (jo.isNull("MT"))
                return;

            String messageType = jo.getString("MT");

            Logger.debug("DosiracTalk", " Baidu onMessageReceived :: " + messageType);

            // All three ids are required for every message type; a payload missing any of them is
            // dropped.
            if (jo.isNull("CI") || jo.isNull("CS") || jo.isNull("SI"))
                return;

            boolean contactsReady = false;
            String serverId = jo.getString("SI");
            String callId = jo.getString("CI");
            String callSession = jo.getString("CS");

            // Requires the application class to be AppApplication; otherwise the
            // ClassCastException ends in the catch below.
            AppApplication glb = ((AppApplication)context.getApplicationContext());

            // callController is created in AppApplication.onCreate. A call ("21") whose id
            // setCallerNumber refuses is dropped; the end of a call ("22", "23") always goes on.
            if (messageType.equals("21") && !glb.callController.setCallerNumber(callId))
                return;

            if (messageType.equals("21")) {
                // isCallIdle's result is passed as contactsReady; it is false while a phone call
                // is in progress or the SIP session is busy.
                contactsReady = glb.isCallIdle();
                new CallNotifyTask(glb, contactsReady,
                        glb.getContactDb(), glb.getChatCache(), serverId, messageType,
                        callId, callSession, glb.callController).start();
            } else if (messageType.equals("23") || messageType.equals("22")) {

                Intent endCallIntent = new Intent();
                endCallIntent.setAction(AppApplication.callEndAction);
                // Setting the package keeps the broadcast inside this app, which AppApplication's
                // not-exported receiver requires.
                endCallIntent.setPackage(context.getPackageName());
                endCallIntent.putExtra("CALL_ID", callId);
                context.sendBroadcast(endCallIntent);
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("DosiracTalk",
                    e.toString(),
                    e);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }
}
