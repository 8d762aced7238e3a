package credit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.AesCipher;
import app.http.ApiClient;
import app.res.ViewIds;

import backend.BackendServer;

import com.garsarix.android.socket.make.MakePurchasePayload;
import com.garsarix.android.socket.make.MakePurchaseReceipt;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.socket.parse.auth.ParsePurchasePayload;
import com.google.gson.Gson;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;

/** The tests' shared helper: a member registered on a fresh backend replacement (by SMS code, as RegistActivity does), waits on the main looper, dialogs, the reset after a test. */
public final class Member {

    private final Context context;
    private final String dial, phone, sessionId;

    public Member(Context context, String dial, String phone) {
        BackendServer.start();
        this.context = context;
        this.dial = dial;
        this.phone = phone;
        ApiClient.request(context, ApiParams.ApiUrls.userArsRequestUrl(), ApiParams.buildRegistrationParams(context, dial, phone));
        String code = BackendServer.get().codeFor(dial, phone);
        String reply = ApiClient.request(context, ApiParams.ApiUrls.userArsResponseUrl(), ApiParams.buildRegistrationWithAuthParams(context, dial, phone, code));
        sessionId = new Gson().fromJson(reply, ParseAuthSmSRequest.class).getSessionId();
        SettingsStore.setSessionId(context, sessionId);
    }

    /** Gives the member this credit by an amount coupon (CALLTESTCREDIT01) registered at the server. */
    public Member credit(double amount) {
        BackendServer.get().createCoupon("CALLTESTCREDIT01", "CUT0002", "Credit", amount, 30, false);
        ApiClient.request(context, ApiParams.ApiUrls.couponRegisterUrl(), ApiParams.buildCouponParams(context, "CALLTESTCREDIT01"));
        return this;
    }

    public double balance() {
        return BackendServer.get().balanceOf(dial, phone);
    }

    /** Buys a product at the server as the purchase screen does, with a receipt signed by a store key the server trusts. */
    public void buy(String sku) throws Exception {
        Gson gson = new Gson();
        MakePurchasePayload ask = new MakePurchasePayload();
        ask.setSessionId(sessionId);
        ask.setItemId(sku);
        String payload = AesCipher.decrypt(gson.fromJson(post(ApiParams.ApiUrls.paymentPayloadUrl(), gson.toJson(ask)), ParsePurchasePayload.class).getPayload(), sessionId);
        String json = "{\"productId\":\"" + sku + "\",\"purchaseState\":0}";
        MakePurchaseReceipt receipt = new MakePurchaseReceipt();
        receipt.setSessionId(sessionId);
        receipt.setReceipt(AesCipher.encrypt(json, sessionId));
        receipt.setPayload(AesCipher.encrypt(payload, sessionId));
        receipt.setSignature(AesCipher.encrypt(sign(json), sessionId));
        post(ApiParams.ApiUrls.paymentReceiptUrl(), gson.toJson(receipt));
    }

    private static KeyPair store;

    /** Signs a purchase as the store would, with a key the server is told to trust. */
    public static String sign(String json) throws Exception {
        if (store == null) store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BackendServer.get().setPurchaseKey(store.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(store.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static String post(String url, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 15 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the dialog shown last, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(ViewIds.dialogText);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the dialog and returns its text. */
    public static String awaitDialog() {
        await(() -> dialogText() != null);
        return dialogText();
    }

    /** Waits for the dialog and presses its OK button. */
    public static void pressOk() {
        await(() -> dialogText() != null);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a test: stops the backend (each new app opens its own database: TestAppApplication). */
    public static void reset() {
        BackendServer.stop();
    }
}
