/*
 * Posts a JSON string to the URL passed to startTask and hands the trimmed response text to the
 * caller's Handler as a Bundle message tagged with the caller's what code. A dialog, if given, is
 * shown before the request and dismissed on the result or on a timeout. The request runs on
 * AsyncTask's thread pool while timeoutHandler polls every 500 ms on the constructing thread's
 * looper, and the state field lets only the first of result and timeout send a message; the
 * timeout stays at 5000 ms.
 */
package app.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.api.ApiParams;
import app.device.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonSendTask extends AsyncTask {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Handler handler = null;
    private int what = 0;
    private Dialog dialog = null;
    /**
     * 0 while waiting, 1 once the result is sent, 2 once timed out; both senders act only from 0.
     */
    private int state = 0;
    private long startTime = 0;

    private String body = null;
    private String key = null;

    // Polls every 500 ms and reports an empty result once the timeout has passed
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (state == 0) {
                    // With 5000 ms and 500 ms polls, the 5000 ms check is not yet strictly past,
                    // so this fires at the 5500 ms poll.
                    if (startTime + timeout < System.currentTimeMillis()) {
                        state = 2;

                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Message m = new Message();
                        Bundle b = new Bundle();
                        m.obj = b;
                        m.what = what;
                        if (null != handler) {
                            handler.sendMessage(m);
                        }

                        // A cancelled task skips onPostExecute, and state 2 also blocks
                        // deliverResult.
                        cancel(true);
                    } else {
                        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
                    }
                }

            }
        }
    };
    private long timeout = 5000;

    public JsonSendTask(Dialog dialog, Handler handler, int what, Context mContext, String body) {
        this.handler = handler;
        this.dialog = dialog;
        this.what = what;
        this.body = body;
        String t = new String(ApiParams.encodedBytes);
        key = t;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array is the String[] from startTask's varargs; element 0 is the URL.
        return sendRequest((String[]) params);
    }

    protected String sendRequest(String... params) {
        // The first poll comes 500 ms later, after startTime is set.
        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
        startTime = System.currentTimeMillis();

        String returnString = "";
        try {
            OkHttpClient client;
            client = new OkHttpClient();

            Logger.debug("DosiracTalk", params[0] + " :: result :: " + body);
            RequestBody bodys = RequestBody.create(JSON, body);
            Request request = new Request.Builder()
                                         .url(params[0])
                                         .post(bodys)
                                         .build();
            Response response = client.newCall(request)
                                      .execute();

            // A non-2xx status closes the body and throws, which the catch turns into an empty
            // result.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response.toString());
            }

            returnString = response.body()
                                   .string();

        } catch (Exception ex) {
            // An empty result makes deliverResult send a Bundle without MSG_BODY_DATA, as a
            // timeout does.
            Logger.error("DosiracTalk", "HttpSendTask error : " + ex.toString());

        }

        return returnString;

    }

    public final void startTask(String... params) {

        super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    protected void deliverResult(String result) {

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (state == 0) {
            state = 1;
            Message m = new Message();
            Bundle b = new Bundle();
            // Whitespace-only text passes this check and is stored trimmed as an empty string,
            // whereas an empty result leaves the key out.
            if (!TextUtils.isEmpty(result)) {
                try {
                    Logger.debug("DosiracTalk", what + " :: result :: " + result.trim());
                    b.putString("MSG_BODY_DATA", result.trim());
                } catch (Exception ex) {
                    Logger.error("DosiracTalk", "HttpSendTask error : " + ex.toString());

                }
            }

            m.obj = b;
            m.what = what;
            if (null != handler) {
                handler.sendMessage(m);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        if (null != dialog) {
            dialog.show();
        }

    }
}
