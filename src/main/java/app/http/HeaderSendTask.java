/*
 * Posts a JSON string with ClientID, APiKey and Language-Code headers to the URL passed to
 * startTask, then hands the trimmed response text to the caller's Handler as a Bundle message
 * tagged with the caller's what code. A dialog, if given, is shown before the request and
 * dismissed on the result or on a timeout. The request runs on AsyncTask's thread pool while
 * timeoutHandler polls every 500 ms on the constructing thread's looper, and the shared state
 * field lets only the first of result and timeout send a message. With no setter here, the timeout
 * stays at 5000 ms.
 */
package app.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiParams;
import app.device.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderSendTask extends AsyncTask {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Handler handler = null;
    private int what = 0;
    private Dialog dialog = null;
    /**
     * 0 while waiting, 1 once deliverResult has sent the response, 2 once the poll has timed out;
     * each path acts only from 0.
     */
    private int state = 0;
    private long startTime = 0;

    private String body = null;
    private String language = null;
    private String key = null;

    // Polls every 500 ms and reports an empty result once the timeout has passed
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (state == 0) {
                    // Polled every 500 ms from the start, the 5000 ms limit is not strictly passed
                    // at the 5000 ms check, so the timeout fires at the 5500 ms poll.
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

                        // A cancelled task skips onPostExecute, and state 2 would stop
                        // deliverResult from sending anyway.
                        cancel(true);
                    } else {
                        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
                    }
                }

            }
        }
    };
    private long timeout = 5000;

    public HeaderSendTask(Dialog dialog, Handler handler, int what, Context mContext, String language, String body) {
        this.handler = handler;
        this.dialog = dialog;
        this.what = what;
        this.body = body;
        this.language = language;

        String t = new String(ApiParams.encodedBytes);
        key = t;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array is the String[] built by startTask's varargs, so the cast holds; element 0 is
        // the URL.
        return sendRequest((String[]) params);
    }

    protected String sendRequest(String... params) {
        // The first poll comes 500 ms later, after startTime is set below.
        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
        startTime = System.currentTimeMillis();

        String returnString = "";
        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new Interceptor() {
                @Override public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });

            OkHttpClient client;
            client = builder.build() ;

            Logger.debug("DosiracTalk", params[0] + " :: result :: " + body);
            Log.i("asdf",params[0] + " :: result :: " + body);
            RequestBody bodys = RequestBody.create(JSON, body);
            // header replaces any Content-Type value while addHeader appends; a null language
            // makes OkHttp reject the header, which the catch turns into an empty result.
            Request request = new Request.Builder()
                                         .url(params[0])
                                         .post(bodys)
                                         .header("Content-Type", "application/json")
                                         .addHeader("ClientID", "YOUR_CLIENT_ID")
                                         .addHeader("APiKey", "YOUR_API_KEY")
                                         .addHeader("Language-Code",language)
                                         .build();
            Response response = client.newCall(request).execute();
            // A non-2xx status closes the response and throws, so the caller gets an empty result.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response.toString());
            }

            returnString = response.body()
                                   .string();

        } catch (Exception ex) {
            // Any failure leaves returnString empty, and deliverResult then sends a Bundle without
            // MSG_BODY_DATA, just as a timeout does.
            Logger.error("DosiracTalk", "HttpSendTask error : " + ex.toString());
            Log.i("asdf","HttpSendTask error : " + ex.toString());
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

        Log.i("asdf","postExecute");
        // The dialog is dismissed whatever the state, but the message is sent only if the timeout
        // has not reported first.
        if (state == 0) {
            state = 1;
            Message m = new Message();
            Bundle b = new Bundle();
            Log.i("asdf",what + " :: result :: " + result.trim());
            if (!TextUtils.isEmpty(result)) {
                try {
                    Logger.debug("DosiracTalk", what + " :: result :: " + result.trim());
                    // Trimming runs after the emptiness check, so text such as "  \n" is stored as
                    // an empty string, while a truly empty result leaves the key out.
                    b.putString("MSG_BODY_DATA", result.trim());
                } catch (Exception ex) {
                    Logger.error("DosiracTalk", "HttpSendTask error : " + ex.toString());
                    Log.i("asdf","HttpSendTask error : " + ex.toString());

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
