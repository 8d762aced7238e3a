package backend;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.api.ApiParams;
import app.api.ApiUrls;
import app.http.ApiClient;

import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.socket.parse.auth.ParseCallAccount;
import com.garsarix.android.socket.parse.auth.ParseUseHistory;
import com.garsarix.android.socket.parse.integrity.MakeIntegrityVerify;
import com.garsarix.android.socket.parse.integrity.ParseIntegrityBase;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Outbound and inbound call accounts, billing into the use history, and the integrity refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallRoundTripTest {

    private final Gson gson = new Gson();
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void outboundCallNeedsCreditAndIsBilled() {
        Tasks.register(app, "82", "1055550001");
        BackendServer server = BackendServer.get();
        server.sipPort = 5070;
        String url = ApiParams.ApiUrls.outboundCallUrl();
        Map call = ApiParams.buildCallRequestParams(app, "2025550199", "1", "USA", "2");
        assertEquals(-523, gson.fromJson(Tasks.form(url, call), ParseCallAccount.class).getRetCode());

        server.createCoupon("CALL1234CALL5678", "CUT0002", "Trial", 1000, 30, false);
        Tasks.form(ApiParams.ApiUrls.couponRegisterUrl(), ApiParams.buildCouponParams(app, "CALL1234CALL5678"));
        ParseCallAccount account = gson.fromJson(Tasks.form(url, call), ParseCallAccount.class);
        assertEquals(1, account.getRetCode());
        assertEquals(5070, account.getWebrtcServerPort());

        server.callEnded(account.getWebrtcId(), 61);
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        ParseUseHistory used = gson.fromJson(Tasks.form(ApiParams.Endpoints.useHistory(), ApiParams.buildHistoryParams(app, null, month)), ParseUseHistory.class);
        assertEquals("2025550199", used.getOutboundCallList().get(0).getPhoneId());
        assertEquals(40.0, Double.parseDouble(used.getUsedAmount()), 0.001);
        assertEquals(960.0, server.balanceOf("82", "1055550001"), 0.001);
    }

    @Test
    public void inboundCallAccountLastsUntilTheCallEnds() {
        Tasks.register(app, "82", "1055550002");
        Map<String, String> push = BackendServer.get().placeInboundCall("82", "1055550002", "1", "2025550123");
        String ci = push.get("CI"), cs = push.get("CS");
        ParseCallAccount account = gson.fromJson(ApiClient.request(app, ApiParams.ApiUrls.inboundAccountRequestUrl(), ApiParams.buildCallStartParams(app, ci, cs)), ParseCallAccount.class);
        assertEquals(1, account.getRetCode());
        String registered = ApiClient.request(app, ApiParams.ApiUrls.inboundAccountRegisterUrl(), ApiParams.buildWebrtcParams(app, ci, cs, account.getWebrtcId()));
        assertEquals(1, gson.fromJson(registered, ParseAuthBase.class).getRetCode());

        ApiClient.request(app, ApiParams.ApiUrls.inboundCallEndUrl(), ApiParams.buildCallEndParams(app, ci, cs, "0"));
        String again = ApiClient.request(app, ApiParams.ApiUrls.inboundAccountRequestUrl(), ApiParams.buildCallStartParams(app, ci, cs));
        assertEquals(-539, gson.fromJson(again, ParseCallAccount.class).getRetCode());
    }

    @Test
    public void integrityCheckIsRefused() {
        MakeIntegrityVerify verify = new MakeIntegrityVerify();
        verify.setAppVersion("1.0.0");
        verify.setHash("00");
        String reply = Tasks.header(ApiUrls.integrityVerifyUrl(), "en_US", gson.toJson(verify));
        String code = gson.fromJson(reply, ParseIntegrityBase.class).getRetCode();
        assertEquals(false, "0000".equals(code) || "1001".equals(code));
    }
}
