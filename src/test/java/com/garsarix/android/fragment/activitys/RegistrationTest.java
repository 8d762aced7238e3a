/*
 * Registers the phone in two ways and checks what SettingsStore and DeviceInfo keep afterwards. On
 * the default SIM, Screens.register enters the SMS code the server sent. On a Korean SIM,
 * registration goes through KCPSmartEncAcitivity: the test fetches the certificate pages over HTTP
 * itself and hands the end URL to the web view's client. The BackendServer is started before each
 * test.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.res.ViewIds;
import backend.BackendServer;
import credit.Member;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering the phone: by the SMS code the server sent, and on a Korean SIM by the KCP certificate page. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @Test
    public void registersPhoneWithServerCode() {
        // Registration by the server's SMS code on the default SIM.
        RegistActivity a = Screens.register("2025550123");

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(SettingsStore.isRegist(a));
        assertFalse(SettingsStore.getSessionId(a).isEmpty());
        // Country code "1" is stored along with the number as typed.
        assertEquals("1", DeviceInfo.getUsedCountryCode(a));
        assertEquals("2025550123", DeviceInfo.getUsedPhoneNumber(a));
    }

    @Test
    public void koreanSimCertifiesOnKcpPageAndSendsDbKey() throws Exception {
        // A Korean operator and kr country ISO make the next step the KCP screen instead of the
        // SMS code.
        Screens.sim("45005", "kr");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Screens.type(regist, ViewIds.phoneEdit, "01012345678");
        Screens.click(regist, ViewIds.nextButton);
        Intent next = Screens.started(regist);
        assertEquals(KCPSmartEncAcitivity.class.getName(), next.getComponent().getClassName());

        KCPSmartEncAcitivity kcp = Robolectric.buildActivity(KCPSmartEncAcitivity.class, next).setup().get();
        WebView web = kcp.findViewById(ViewIds.webView);
        // Lets the activity load its start page before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String start = shadowOf(web).getLastLoadedUrl();
        assertEquals(ApiParams.serverUrl() + "/kcp_cert/smart_enc/smartcert_start.jsp", start);

        // The certificate page as the web view shows it: the form sends the number, the server answers with the end page.
        assertTrue(read(new URL(start)).contains("smartcert_proc.jsp"));
        // Resolved against the start URL with the number as a query; after reading, getURL is the
        // page the connection ended on, here the end page.
        HttpURLConnection proc = (HttpURLConnection) new URL(new URL(start), "smartcert_proc.jsp?phone=01012345678").openConnection();
        read(proc);
        String end = proc.getURL().toString();
        assertTrue(end, end.contains("smartcert_end.jsp?res_code=0000&db_key="));
        // The end URL, carrying res_code 0000 and a db_key, goes to the WebViewClient as if the
        // web view had finished loading it.
        shadowOf(web).getWebViewClient().onPageFinished(web, end);

        Member.await(kcp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(kcp).getResultCode());
        assertTrue(SettingsStore.isRegist(kcp));
        assertFalse(SettingsStore.getSessionId(kcp).isEmpty());
        // Korean country code 82, with the number's leading 0 removed: 01012345678 becomes
        // 1012345678.
        assertEquals("82", DeviceInfo.getUsedCountryCode(kcp));
        assertEquals("1012345678", DeviceInfo.getUsedPhoneNumber(kcp));
    }

    private static String read(URL url) throws Exception {
        return read((HttpURLConnection) url.openConnection());
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even when reading fails.
     */
    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
