/*
 * Registers coupons through AddCouponAcitivity and checks the member's balance afterwards. One
 * test submits an unknown number and expects the refusal dialog with no credit. The other creates
 * a coupon on the server, draws its number as a QR image and answers the gallery pick with that
 * file, so the number must be read from the picture before submitting.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import app.res.ResourceIds;
import app.res.ViewIds;

import backend.BackendServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import credit.Member;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Coupon registration from AddCouponAcitivity: read from a QR image, and refused. */
@RunWith(RobolectricTestRunner.class)
public class AddCouponAcitivityTest {

    /**
     * Fields initialise per test instance and in order, so this member exists before the activity
     * is built; its balance is read after each submit.
     */
    private final Member member = new Member(RuntimeEnvironment.getApplication(), "1", "2025550131");
    private final AddCouponAcitivity activity = Robolectric.buildActivity(AddCouponAcitivity.class).setup().get();

    /**
     * Types the coupon number and presses submit, as a user would.
     */
    private void submit(String number) {
        ((EditText) activity.findViewById(ViewIds.couponNumberField)).setText(number);
        activity.findViewById(ViewIds.submitButton).performClick();
    }

    @Test
    public void unknownCouponShowsTheAppsError() {
        submit("ZZZZ1234EFGH5678");
        // A refused number shows invalidCouponMessage and leaves the balance at 0; the delta 0
        // makes the double comparison exact.
        assertEquals(activity.getString(ResourceIds.invalidCouponMessage), Member.awaitDialog());
        assertEquals(0, member.balance(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void couponFromAQrImageRegisters() throws Exception {
        // The server knows this number as a coupon worth 5000, the amount checked at the end.
        BackendServer.get().createCoupon("QRQR1234EFGH5678", "CUT0002", "Scanned", 5000, 30, false);
        // Encodes the same number as a 200 by 200 matrix; each set cell becomes a black pixel,
        // every other cell white.
        BitMatrix matrix = new QRCodeWriter().encode("QRQR1234EFGH5678", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // The PNG goes into the activity's cache directory and is passed on as a file Uri.
        File png = new File(activity.getCacheDir(), "coupon.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(ViewIds.galleryButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Answers the gallery request with RESULT_OK and the PNG's Uri, as if the user had picked
        // that image.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        activity.findViewById(ViewIds.submitButton).performClick();

        // Waits for the result dialog before reading the balance, which by then holds the coupon's
        // 5000.
        Member.awaitDialog();
        assertEquals(5000, member.balance(), 0);
    }
}
