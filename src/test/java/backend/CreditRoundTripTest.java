package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import app.api.ApiParams;
import app.device.AesCipher;
import app.http.ApiClient;

import com.garsarix.android.socket.make.MakePurchasePayload;
import com.garsarix.android.socket.make.MakePurchaseReceipt;
import com.garsarix.android.socket.parse.auth.ParseAddCoupon;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.socket.parse.auth.ParseAuthPin;
import com.garsarix.android.socket.parse.auth.ParseAuthSettlement;
import com.garsarix.android.socket.parse.auth.ParsePurchasePayload;
import com.google.gson.Gson;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Coupons, the session check's balance, purchase payload and receipt, charge history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditRoundTripTest {

    private final Gson gson = new Gson();
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void couponShowsInSessionCheck() {
        Tasks.register(app, "1", "2025550111");
        BackendServer.get().createCoupon("ABCD1234EFGH5678", "CUT0002", "Welcome", 3000, 30, false);
        String url = ApiParams.ApiUrls.couponRegisterUrl();
        assertEquals(-308, gson.fromJson(Tasks.form(url, ApiParams.buildCouponParams(app, "ZZZZ1234EFGH5678")), ParseAddCoupon.class).getRetCode());
        ParseAddCoupon added = gson.fromJson(Tasks.form(url, ApiParams.buildCouponParams(app, "ABCD1234EFGH5678")), ParseAddCoupon.class);
        assertEquals(1, added.getRetCode());
        assertEquals("Welcome", added.getCouponName());
        assertEquals(-313, gson.fromJson(Tasks.form(url, ApiParams.buildCouponParams(app, "ABCD1234EFGH5678")), ParseAddCoupon.class).getRetCode());

        ParseAuthPin pin = gson.fromJson(ApiClient.request(app, ApiParams.ApiUrls.sessionCheckUrl(), ApiParams.buildDeviceStatusParams(app)), ParseAuthPin.class);
        assertEquals(1, pin.getRetCode());
        assertEquals("CUT0002", pin.getCouponList().get(0).getCouponCd());
        assertEquals("3000", pin.getCouponList().get(0).getCouponAmount());
    }

    @Test
    public void purchaseCountsOnlyWithAValidStoreSignature() throws Exception {
        String sessionId = Tasks.register(app, "1", "2025550112");
        String sku = "com.widemobile.dosirak.talk.credit.3000";
        MakePurchasePayload ask = new MakePurchasePayload();
        ask.setAppCd("ACT0004");
        ask.setSessionId(sessionId);
        ask.setItemId(sku);
        ParsePurchasePayload answer = gson.fromJson(Tasks.json(ApiParams.ApiUrls.paymentPayloadUrl(), gson.toJson(ask)), ParsePurchasePayload.class);
        assertEquals(1, answer.getRetCode());
        String payload = AesCipher.decrypt(answer.getPayload(), sessionId);
        assertNotNull(payload);

        String purchase = "{\"productId\":\"" + sku + "\",\"purchaseState\":0}";
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(purchase.getBytes("UTF-8"));
        MakePurchaseReceipt receipt = new MakePurchaseReceipt();
        receipt.setSessionId(sessionId);
        receipt.setReceipt(AesCipher.encrypt(purchase, sessionId));
        receipt.setPayload(AesCipher.encrypt(payload, sessionId));
        receipt.setSignature(AesCipher.encrypt(Base64.getEncoder().encodeToString(signer.sign()), sessionId));
        String url = ApiParams.ApiUrls.paymentReceiptUrl();
        assertEquals(-540, gson.fromJson(Tasks.json(url, gson.toJson(receipt)), ParseAuthBase.class).getRetCode());

        BackendServer.get().setPurchaseKey(store.getPublic().getEncoded());
        assertEquals(1, gson.fromJson(Tasks.json(url, gson.toJson(receipt)), ParseAuthBase.class).getRetCode());
        ParseAuthSettlement history = gson.fromJson(Tasks.form(ApiParams.ApiUrls.settlementHistoryUrl(), ApiParams.buildLastIndexParams(app, null)), ParseAuthSettlement.class);
        assertEquals(sku, history.getSettlementList().get(0).getProductName());
    }
}
