package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import app.api.ApiParams;
import app.api.SettingsStore;

import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.socket.parse.auth.ParseFindIdResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Phone registration, sign-up, login, ID search and password change against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRoundTripTest {

    private final Gson gson = new Gson();
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private <T> T form(String url, java.util.Map params, Class<T> type) {
        return gson.fromJson(Tasks.form(url, params), type);
    }

    private void register(String dial, String phone) {
        ParseAuthSmSRequest sent = form(ApiParams.ApiUrls.userArsRequestUrl(), ApiParams.buildRegistrationParams(app, dial, phone), ParseAuthSmSRequest.class);
        assertEquals(1, sent.getRetCode());
        String code = BackendServer.get().codeFor(dial, phone);
        String wrong = code.equals("0000") ? "1111" : "0000";
        ParseAuthSmSRequest bad = form(ApiParams.ApiUrls.userArsResponseUrl(), ApiParams.buildRegistrationWithAuthParams(app, dial, phone, wrong), ParseAuthSmSRequest.class);
        assertEquals(-512, bad.getRetCode());
        ParseAuthSmSRequest ok = form(ApiParams.ApiUrls.userArsResponseUrl(), ApiParams.buildRegistrationWithAuthParams(app, dial, phone, code), ParseAuthSmSRequest.class);
        assertEquals(1, ok.getRetCode());
        SettingsStore.setSessionId(app, ok.getSessionId());
    }

    @Test
    public void signupThenLoginAndWrongPassword() {
        register("1", "2025550100");
        String signup = ApiParams.ApiUrls.signupUrl();
        assertTrue(form(signup, ApiParams.buildUserCredentialParams(app, "ann@example.org", "secret1"), ParseAuthBase.class).getRetCode() > 0);
        assertEquals(-503, form(signup, ApiParams.buildUserCredentialParams(app, "ann@example.org", "secret1"), ParseAuthBase.class).getRetCode());

        String login = ApiParams.ApiUrls.loginUrl();
        assertTrue(form(login, ApiParams.buildLoginParams(app, "ann@example.org", "secret1"), ParseAuthBase.class).getRetCode() > 0);
        assertEquals(-501, form(login, ApiParams.buildLoginParams(app, "ann@example.org", "wrong12"), ParseAuthBase.class).getRetCode());
        assertEquals(-500, form(login, ApiParams.buildLoginParams(app, "bob@example.org", "secret1"), ParseAuthBase.class).getRetCode());
    }

    @Test
    public void findIdByPhoneThenChangePassword() {
        register("82", "1012345678");
        form(ApiParams.ApiUrls.signupUrl(), ApiParams.buildUserCredentialParams(app, "kim@example.org", "secret1"), ParseAuthBase.class);

        assertEquals(-508, form(ApiParams.ApiUrls.idSearchArsRequestUrl(), ApiParams.buildAccountLookupParams(app, "82", "1099999999"), ParseAuthBase.class).getRetCode());
        assertEquals(1, form(ApiParams.ApiUrls.idSearchArsRequestUrl(), ApiParams.buildAccountLookupParams(app, "82", "1012345678"), ParseAuthBase.class).getRetCode());
        ParseFindIdResponse found = form(ApiParams.ApiUrls.idSearchArsResponseUrl(),
                ApiParams.buildAccountVerifyParams(app, "82", "1012345678", BackendServer.get().codeFor("82", "1012345678")), ParseFindIdResponse.class);
        assertEquals(1, found.getRetCode());
        assertEquals("kim@example.org", found.getUserIdList().get(0).getUserId());

        assertEquals(1, form(ApiParams.ApiUrls.passwordChangeUrl(), ApiParams.buildPasswordChangeParams(app, "kim@example.org", "secret1", "newpass1"), ParseAuthBase.class).getRetCode());
        assertEquals(-501, form(ApiParams.ApiUrls.loginUrl(), ApiParams.buildLoginParams(app, "kim@example.org", "secret1"), ParseAuthBase.class).getRetCode());
        assertTrue(form(ApiParams.ApiUrls.loginUrl(), ApiParams.buildLoginParams(app, "kim@example.org", "newpass1"), ParseAuthBase.class).getRetCode() > 0);
    }
}
