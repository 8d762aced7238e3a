/*
 * Sends a form-encoded POST of a string map to the URL passed to startTask, then hands the
 * response text to the caller's Handler as a Bundle message tagged with the caller's what code. A
 * dialog, if given, is shown before the request and dismissed on the result or on a timeout. The
 * request runs on AsyncTask's thread pool while timeoutHandler polls on the constructing thread's
 * looper, and the shared state field lets only the first of result and timeout send a message.
 */
package app.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.device.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FormSendTask extends AsyncTask {

    private Handler handler = null;
    private int what = 0;
    private Dialog dialog = null;
    /**
     * 0 while waiting, 1 once deliverResult has sent the response, 2 once the poll has timed out;
     * both paths act only from 0, so the later one is ignored.
     */
    private int state = 0;
    private long startTime = 0;

    private Map params = null;

    // Polls every 500 ms and reports an empty result once the timeout has passed
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (state == 0) {
                    // With the default 5000 ms and polls every 500 ms, the 5000 ms check is not
                    // strictly past yet, so the timeout fires at the 5500 ms poll.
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

                        // After cancel, onPostExecute is not called, and state 2 would block
                        // deliverResult anyway.
                        cancel(true);
                    } else {
                        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
                    }
                }

            }
        }
    };
    private long timeout = 5000;

    public FormSendTask(Dialog dialog, Handler handler, int what, Context mContext, Map map) {
        this.handler = handler;
        this.dialog = dialog;
        this.what = what;
        this.params = map;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array is the String[] built by startTask's varargs, so the cast holds; element 0 is
        // the URL.
        return sendRequest((String[]) params);
    }

    protected String sendRequest(String... params) {
        // The first poll runs 500 ms later, after startTime below is set.
        timeoutHandler.sendEmptyMessageDelayed(10001, 500);
        startTime = System.currentTimeMillis();

        String returnString = "";
        try {
            OkHttpClient client;
            client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            // this.params is the form map, while the bare params here is the URL array.
            Set  entrySet =this.params.entrySet();
            Iterator iter = entrySet.iterator();
            StringBuffer sb = new StringBuffer();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // A non-String key or value, or a null map, throws here and ends as an empty
                // result through the catch.
                builder.add((String)entry.getKey(), (String)entry.getValue());
                // Only a log line, unencoded and ending in "&"; the FormBody is what is sent.
                sb.append((String)entry.getKey()).append("=").append((String)entry.getValue()).append("&");
            }

            Logger.debug("DosiracTalk", params[0] + " :: send :: " + sb.toString());
            FormBody body = builder.build();
            Request request = new Request.Builder()
                                         .url(params[0])
                                         .post(body)
                                         .build();
            Response response = client.newCall(request).execute();

            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response.toString());
            }

            returnString = response.body()
                                   .string();

        } catch (Exception ex) {
            // A non-2xx status thrown above, or any other failure, leaves returnString empty, so
            // the Bundle carries no MSG_BODY_DATA.
            Logger.errorWithThrowable("DosiracTalk", "HttpSendTask error : " + ex.toString(), ex);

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

        // The dialog is dismissed whatever the state, but the message goes out only if the timeout
        // has not already reported.
        if (state == 0) {
            state = 1;
            Message m = new Message();
            Bundle b = new Bundle();
            if (!TextUtils.isEmpty(result)) {
                Logger.debug("DosiracTalk", what + " :: result :: " + result);
                b.putString("MSG_BODY_DATA", result);
            }

            m.obj = b;
            m.what = what;
            if (null != handler) {
                handler.sendMessage(m);
            }
        }
    }


    /**
     * Read at each poll, so a change after startTask applies from the next poll.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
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
