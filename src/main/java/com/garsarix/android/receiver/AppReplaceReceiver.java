/*
 * Refreshes the stored push token and sends it to the server whenever this receiver gets a
 * broadcast; onReceive does not check the intent's action. onReceive keeps the context in a field
 * and starts TokenUpdateTask. On a worker thread the task reads the current Firebase token and
 * saves it through SettingsStore. If the install is registered, it posts the ApiParams push-token
 * fields as a form to the push-token-change URL. Upload failures are logged; failures while
 * reading or saving the token are dropped silently.
 */
package com.garsarix.android.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.api.ApiParams;
import app.device.Logger;
import app.api.SettingsStore;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppReplaceReceiver extends BroadcastReceiver {

    private Context appContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task reads this field from its worker thread, and each broadcast overwrites it
        // before the new task starts.
        appContext = context;
        new TokenUpdateTask().start(new Void[0]);

    }

    final class TokenUpdateTask extends AsyncTask<Void, Void, Void> {
        private AppReplaceReceiver receiver;

        public TokenUpdateTask() {
            receiver = AppReplaceReceiver.this;
        }

        @SuppressLint("InlinedApi")
        public final void start(Void... voids) {
            // The thread pool keeps this task from queuing behind others on the serial executor
            // that execute() uses from API 11.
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
        protected final void onPostExecute(Void voidR) {
        }

        private Void sendToken() {
            try {
                // The token is read on the worker thread, unlike the refresh service, which reads
                // it in its callback.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                SettingsStore.setPushToken(receiver.appContext, refreshedToken);
                // Only registered installs upload; the token is saved either way.
                if (SettingsStore.isRegist(receiver.appContext)) {

                    try {
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Map<String, String> params = ApiParams.buildPushTokenParams(receiver.appContext);
                        FormBody.Builder builder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                        Response response = okHttpClient.newCall(new Request.Builder().url(ApiParams.ApiUrls.pushTokenChangeUrl()).post(builder.build()).build()).execute();
                        try {
                            if (!response.isSuccessful()) {
                                // A non-2xx status becomes an exception so the inner catch logs
                                // it; finally still closes the response.
                                throw new IOException("Unexpected code " + response.toString());
                            }
                        } finally {
                            response.close();
                        }
                    } catch (Exception e) {
                        Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
                    }
                }
            } catch (Exception e) {

            }
            // Errors from reading or saving the token reach the empty outer catch and are not
            // logged; the result is null in every case.
            return null;
        }
    }

}
