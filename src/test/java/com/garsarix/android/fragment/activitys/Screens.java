package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.res.ViewIds;
import backend.BackendServer;
import ui.dialog.ConfirmDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the account screens as a user would, against the backend replacement. */
final class Screens {

    /** A SIM of the United States (MCC 310); registrations go by SMS code. */
    static void usSim() {
        sim("310260", "us");
    }

    static void sim(String operator, String iso) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setSimCountryIso(iso);
    }

    /** Runs the main looper until done holds, while the app's requests go out on their threads. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ConfirmDialog shownConfirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ConfirmDialog && d.isShowing() ? (ConfirmDialog) d : null;
    }

    /** The message of the next confirm dialog the screen shows. */
    static String message() {
        waitFor(() -> shownConfirm() != null);
        return ((TextView) shownConfirm().findViewById(ViewIds.dialogText)).getText().toString();
    }

    static void pressOk() {
        waitFor(() -> shownConfirm() != null);
        shownConfirm().findViewById(ViewIds.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Registers a US number on RegistActivity with the code the server sent. */
    static RegistActivity register(String phone) {
        usSim();
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, ViewIds.phoneEdit, phone);
        click(a, ViewIds.nextButton);
        pressOk();
        waitFor(() -> a.findViewById(ViewIds.codeStepLayout).getVisibility() == View.VISIBLE);
        type(a, ViewIds.codeEdit, BackendServer.get().codeFor("1", phone));
        click(a, ViewIds.authButton);
        waitFor(a::isFinishing);
        return a;
    }

    /** Signs up on SignupActivity and returns the message the screen shows. */
    static String signUp(String email, String password) {
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(a, ViewIds.emailInput, email);
        type(a, ViewIds.passwordInput, password);
        type(a, ViewIds.passwordConfirmInput, password);
        click(a, ViewIds.signupButton);
        String text = message();
        pressOk();
        return text;
    }

    private Screens() {
    }
}
