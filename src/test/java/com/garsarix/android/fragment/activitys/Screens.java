package com.garsarix.android.fragment.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import app.res.ViewIds;
import backend.BackendServer;
import credit.Member;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Member.pressOk();
        Member.await(() -> a.findViewById(ViewIds.codeStepLayout).getVisibility() == View.VISIBLE);
        type(a, ViewIds.codeEdit, BackendServer.get().codeFor("1", phone));
        click(a, ViewIds.authButton);
        Member.await(a::isFinishing);
        return a;
    }

    /** Signs up on SignupActivity and returns the message the screen shows. */
    static String signUp(String email, String password) {
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(a, ViewIds.emailInput, email);
        type(a, ViewIds.passwordInput, password);
        type(a, ViewIds.passwordConfirmInput, password);
        click(a, ViewIds.signupButton);
        String text = Member.awaitDialog();
        Member.pressOk();
        return text;
    }

    private Screens() {
    }
}
