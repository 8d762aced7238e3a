/*
 * Exercises the purchase tab, opened with setTab(3) and found by the tag tab3, and the card charge
 * activity. Field initialisers give each test instance a fresh member and MainActivity. The
 * billing test feeds a product list through SelectPurchaseRunnable and waits for the fragment's
 * private payload to be set. It then calls the fragment's private purchase listener by reflection
 * with a signed purchase. The card test fetches the web view's page and form over HTTP and drives
 * the web view client by hand.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ViewIds;

import backend.BackendServer;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garsarix.android.fragment.activitys.KCPChargeAcitivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.info.PurchaseInfo;

import credit.Member;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase tab: its coupon entry; Play billing is absent here, so it answers unpaid; a paid purchase is played by the test; the KCP card page's stand-in ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    /**
     * Initialisers run in declaration order, so the member exists before MainActivity is set up.
     */
    private final Member member = new Member(RuntimeEnvironment.getApplication(), "1", "2025550141");
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private PurchaseFragment fragment;

    private PurchaseFragment openTab() {
        activity.setTab(3);
        // After switching tabs, the fragment is looked up by its tag and cast. Each test keeps it
        // in fragment for the reflective reads.
        return (PurchaseFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    /**
     * Reads a private field of the current fragment by reflection. fragment must be set first, or
     * the read is made against null and throws.
     */
    private Object field(String name) throws Exception {
        Field f = PurchaseFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(fragment);
    }

    @Test
    public void typedCouponRaisesTheBalance() {
        // The coupon is stored without dashes but typed with them below. Its value of 3000 is what
        // the balance must reach.
        BackendServer.get().createCoupon("ABCD1234EFGH5678", "CUT0002", "Welcome", 3000, 30, false);
        fragment = openTab();
        ((EditText) fragment.getView().findViewById(ViewIds.couponInput)).setText("ABCD-1234-EFGH-5678");
        fragment.getView().findViewById(ViewIds.couponSubmitTop).performClick();
        String text = Member.awaitDialog();
        // Only the dialog's text up to its first newline is compared. Text without a newline makes
        // substring throw.
        assertEquals(activity.getString(ResourceIds.couponRegisteredFormat, "Welcome"), text.substring(0, text.indexOf('\n')));
        assertEquals(3000, member.balance(), 0);
    }

    @Test
    public void withoutPlayBillingTheTabShowsTheRetryPrompt() {
        fragment = openTab();
        TextView prompt = fragment.getView().findViewById(ViewIds.promptText);
        // The prompt does not show at once, so the test waits for it before checking its text and
        // the retry button.
        Member.await(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(ResourceIds.billingErrorPrompt), prompt.getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(ViewIds.retryButton).getVisibility());
    }

    @Test
    public void paidPurchaseSendsTheReceiptAndRaisesTheBalance() throws Exception {
        fragment = openTab();
        // Play's product answer, as the product query would bring it.
        List<PurchaseInfo> products = new ArrayList<>();
        // Four products with the full sku prefix, each priced 1,000. The credit.3000 one is the
        // product the paid purchase below names.
        for (String sku : new String[] {"credit.3000", "credit.5000", "credit.10000", "070.30day"}) {
            PurchaseInfo info = new PurchaseInfo();
            info.sku = "com.widemobile.dosirak.talk." + sku;
            info.title = sku;
            info.price = "1,000";
            products.add(info);
        }
        // Run directly, as the product query's callback would run it, so the tab has products
        // before the purchase button is pressed.
        new SelectPurchaseRunnable(fragment, products).run();
        fragment.getView().findViewById(ViewIds.purchaseButton).performClick();
        // payload is compared with the empty string, and the test waits until it differs.
        // Reflection errors are rethrown unchecked, since the lambda cannot throw checked ones.
        Member.await(() -> {
            try {
                return !"".equals(field("payload"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Play's answer to the billing flow: paid, signed with a store key the server trusts.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.garsarix.android.dosirac\",\"productId\":\"com.widemobile.dosirak.talk.credit.3000\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"quantity\":1}";
        // Signed with Member.sign for this exact JSON. Response code 0 below is the billing
        // library's OK, and the completion dialog and a balance of 3000 show the purchase reached
        // the backend.
        Purchase paid = new Purchase(json, Member.sign(json));
        ((PurchasesUpdatedListener) field("purchasesUpdatedListener"))
                .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(paid));

        assertTrue(Member.awaitDialog().startsWith(activity.getString(ResourceIds.purchaseCompleteMessage)));
        assertEquals(3000, member.balance(), 0);
    }

    @Test
    public void theKcpCardPageEndsUnpaidWithTheCancelAnswer() throws Exception {
        KCPChargeAcitivity kcp = Robolectric.buildActivity(KCPChargeAcitivity.class, new Intent(activity, KCPChargeAcitivity.class)
                .putExtra("EXTRA_ITEM_KEY", "com.widemobile.dosirak.talk.credit.3000")).setup().get();
        WebView web = kcp.findViewById(ViewIds.web_view);
        // Advances the main looper by 100 ms so the web view gets its first URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // The first page must be the paygate page.
        assertTrue(page.getPath().endsWith("/paygate/paygate.jsp"));

        // The page as the web view shows it: its button posts the form, which ends on the end page.
        String html;
        // The page is fetched outside the web view. The regex needs action followed directly by
        // method="post", in that exact form.
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher form = Pattern.compile("action=\"([^\"]+)\" method=\"post\"").matcher(html);
        assertTrue(html, form.find());
        // The action is resolved against the page URL, so a relative action works too.
        HttpURLConnection end = (HttpURLConnection) new URL(page, form.group(1)).openConnection();
        end.setRequestMethod("POST");
        assertEquals(200, end.getResponseCode());
        // The client must let the web view load the end page itself. Finishing that page is what
        // brings up the cancel dialog.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end.getURL().toString()));
        shadowOf(web).getWebViewClient().onPageFinished(web, end.getURL().toString());

        // Pressing OK on the cancel dialog must finish the activity with RESULT_CANCELED and leave
        // the balance at 0.
        assertEquals(kcp.getString(ResourceIds.msg_pay_cancel), Member.awaitDialog());
        Member.pressOk();
        assertTrue(kcp.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kcp).getResultCode());
        assertEquals(0, member.balance(), 0);
    }
}
