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

/** Test helper: a member registered on the backend replacement (by SMS code, as RegistActivity does), and waits on the main looper. */
public final class Member {

    public final String phone;
    public final String sessionId;

    public Member(Context context, String phone) {
        BackendServer.start();
        this.phone = phone;
        ApiClient.request(context, ApiParams.ApiUrls.userArsRequestUrl(), ApiParams.buildRegistrationParams(context, "1", phone));
        String code = BackendServer.get().codeFor("1", phone);
        String reply = ApiClient.request(context, ApiParams.ApiUrls.userArsResponseUrl(), ApiParams.buildRegistrationWithAuthParams(context, "1", phone, code));
        sessionId = new Gson().fromJson(reply, ParseAuthSmSRequest.class).getSessionId();
        SettingsStore.setSessionId(context, sessionId);
    }

    public double balance() {
        return BackendServer.get().balanceOf("1", phone);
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

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the confirm dialog shown last, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(ViewIds.dialogText);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the confirm dialog and returns its text. */
    public static String awaitDialog() {
        await(() -> dialogText() != null);
        return dialogText();
    }
}
