/*
 * Keeps the server's copy of this install's push token current. When the Firebase instance ID
 * token refreshes, onTokenRefresh reads the new token and saves it through SettingsStore. Only if
 * SettingsStore reports the install as registered does it start TokenUploadTask. That task posts
 * the ApiParams push-token fields as a form to the push-token-change URL with OkHttp, off the main
 * thread.
 */
package com.garsarix.android.dosirac;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import app.api.ApiParams;
import app.device.Logger;
import app.api.SettingsStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService{
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.debug("MyFirebaseIIDService", "Refreshed token 111");
        // The token is saved before the registration check, so it is kept locally even when no
        // upload follows.
        SettingsStore.setPushToken(getApplicationContext(), refreshedToken);
        if (SettingsStore.isRegist(getApplicationContext())) {
            // Each refresh creates a new task, because an AsyncTask instance can be executed only
            // once.
            new TokenUploadTask().start(new Void[0]);
        }
    }

    final class TokenUploadTask extends AsyncTask<Void, Void, Void> {
        private FirebaseInstanceIDService service;

        public TokenUploadTask() {
            // Holds the outer service so sendToken can reach the application context from the
            // worker thread.
            this.service = FirebaseInstanceIDService.this;
        }

        @SuppressLint("InlinedApi")
        public final void start(Void... voids) {
            // From API 11 the plain execute() runs tasks one at a time on a serial executor, so
            // the thread pool is chosen to keep this upload from queuing behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voids);
            } else {
                super.execute(voids);
            }
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return sendToken();
        }

        @Override
        protected final void onProgressUpdate(Void... voidArr) {
        }

        @Override
        protected final void onPostExecute(Void voidR) {
        }

        @Override
        protected final void onCancelled() {
            cancel(true);
        }

        /**
         * Runs on the worker thread. It posts every ApiParams.buildPushTokenParams field as a form field. Any
         * failure is only logged, there is no retry, and the method always returns null.
         */
        private Void sendToken() {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Map<String, String> params = ApiParams.buildPushTokenParams(service.getApplicationContext());
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                // execute() blocks the worker thread until the server answers or the call throws.
                Response response = okHttpClient.newCall(new Request.Builder().url(ApiParams.ApiUrls.pushTokenChangeUrl()).post(builder.build()).build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an exception so it reaches the same
                        // logging catch as network errors.
                        throw new IOException("Unexpected code " + response.toString());
                    }
                } finally {
                    // Closing in finally releases the response and its connection on both the
                    // success and the failure path.
                    response.close();
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
            }
            return null;
        }
    }
}
