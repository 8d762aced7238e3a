/*
 * Sends one form POST and returns the reply body as text. The call blocks the calling thread, so
 * run it off the main thread. Any failure, timeout or non-2xx status gives "", so callers cannot
 * tell it apart from an empty reply.
 */
package app.http;

import android.content.Context;

import app.device.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous form POST for worker threads: the reply body, or "" on any failure or non-2xx reply.
 */
public class ApiClient {

    public static String request(Context context, String url, Map<String, String> params) {
        try {
            // Each request builds a new client. The 5000 ms call timeout covers the whole
            // exchange: connect, send and read the body.
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(5000, TimeUnit.MILLISECONDS).build();
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            Logger.debug("DosiracTalk", url + " :: send :: " + params);
            // execute() blocks until the reply arrives or the call timeout fires.
            Response response = client.newCall(new Request.Builder().url(url).post(builder.build()).build()).execute();
            // A non-2xx reply is closed here and then turned into an exception, so the catch below
            // handles it like any other failure.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response.toString());
            }
            // string() reads the whole body and closes it.
            String body = response.body().string();
            Logger.debug("DosiracTalk", url + " :: result :: " + body);
            return body;
        } catch (Exception ex) {
            Logger.errorWithThrowable("DosiracTalk", "ApiClient error : " + ex.toString(), ex);
            return "";
        }
    }
}
