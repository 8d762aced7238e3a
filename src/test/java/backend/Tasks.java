package backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.http.FormSendTask;
import app.http.HeaderSendTask;
import app.http.JsonSendTask;

import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.google.gson.Gson;

import java.util.Map;

/** Runs the app's send tasks on the main looper and waits for the message their handler gets. */
final class Tasks {

    static String form(String url, Map params) {
        Bundle[] out = new Bundle[1];
        new FormSendTask(null, handler(out), 1, null, params).startTask(url);
        return await(out);
    }

    static String json(String url, String body) {
        Bundle[] out = new Bundle[1];
        new JsonSendTask(null, handler(out), 1, null, body).startTask(url);
        return await(out);
    }

    static String header(String url, String language, String body) {
        Bundle[] out = new Bundle[1];
        new HeaderSendTask(null, handler(out), 1, null, language, body).startTask(url);
        return await(out);
    }

    /** Registers a number by SMS code as RegistActivity does and keeps the session id. */
    static String register(Context context, String dial, String phone) {
        Tasks.form(ApiParams.ApiUrls.userArsRequestUrl(), ApiParams.buildRegistrationParams(context, dial, phone));
        String code = BackendServer.get().codeFor(dial, phone);
        String reply = Tasks.form(ApiParams.ApiUrls.userArsResponseUrl(), ApiParams.buildRegistrationWithAuthParams(context, dial, phone, code));
        String sessionId = new Gson().fromJson(reply, ParseAuthSmSRequest.class).getSessionId();
        SettingsStore.setSessionId(context, sessionId);
        return sessionId;
    }

    private static Handler handler(Bundle[] out) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                out[0] = (Bundle) msg.obj;
            }
        };
    }

    private static String await(Bundle[] out) {
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return out[0] == null ? null : out[0].getString("MSG_BODY_DATA");
    }
}
