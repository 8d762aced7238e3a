/*
 * Account flows driven through the real screens under Robolectric: sign-up, login, finding the ID
 * by phone, reissuing and changing the password, and leaving. Each test registers the phone and
 * signs up first, with the BackendServer started before every test. Screens hand data on by Intent
 * extras, so a test captures the intent one activity started and builds the next activity from it.
 * Each step therefore also checks the extra keys the next screen reads.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.api.SettingsStore;
import app.res.ResourceIds;
import app.res.ViewIds;
import backend.BackendServer;
import credit.Member;
import res.StringIds;
import ui.dialog.InputDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, login, ID search, password reissue and change, and leaving, on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Registration number; findsIdByPhone searches by this same value, so sign-up and search must
     * use it alike.
     */
    private static final String PHONE = "2025550188";
    /**
     * Account ID for sign-up and login; assertions compare stored and returned IDs against it
     * exactly.
     */
    private static final String EMAIL = "ann@example.org";

    /**
     * Runs before every test, so each test's calls reach a started BackendServer.
     */
    @Before
    public void setUp() {
        BackendServer.start();
    }

    /**
     * Fills both fields on a fresh LoginActivity and presses login, then returns without waiting,
     * so callers choose whether to wait for it to finish or for an error dialog.
     */
    private LoginActivity logIn(String id, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(a, ViewIds.idEditText, id);
        Screens.type(a, ViewIds.passwordEditText, password);
        Screens.click(a, ViewIds.loginButton);
        return a;
    }

    /** A registered phone with a signed-up account, logged in on LoginActivity. */
    private void loggedIn() {
        Screens.register(PHONE);
        Screens.signUp(EMAIL, "secret1");
        LoginActivity a = logIn(EMAIL, "secret1");
        // A successful login finishes the screen, so waiting for that means the login has gone
        // through before the caller continues.
        Member.await(a::isFinishing);
    }

    @Test
    public void signsUpAndLogsIn() {
        Screens.register(PHONE);
        String done = Screens.signUp(EMAIL, "secret1");
        // The completion text is also the assertion message, so a failure shows what the screen
        // said.
        assertTrue(done, done.contains(EMAIL));

        LoginActivity a = logIn(EMAIL, "secret1");
        Member.await(a::isFinishing);
        // A successful login stores the account; after a failed one it stays empty, as the next
        // test checks.
        assertEquals(EMAIL, SettingsStore.getAccount(a));
    }

    @Test
    public void wrongPasswordAndEmptyIdShowTheAppsMessages() {
        Screens.register(PHONE);
        Screens.signUp(EMAIL, "secret1");

        LoginActivity a = logIn(EMAIL, "wrong12");
        // A wrong password shows the app's loginError501 text in a dialog and stores no account.
        assertEquals(a.getString(StringIds.loginError501), Member.awaitDialog());
        assertEquals("", SettingsStore.getAccount(a));

        // The error dialog is dismissed first, so the next awaitDialog reads the empty-ID message
        // and not the old one.
        Member.pressOk();
        Screens.type(a, ViewIds.idEditText, "");
        Screens.click(a, ViewIds.findPasswordButton);
        assertEquals(a.getString(StringIds.msgEmptyId), Member.awaitDialog());
    }

    @Test
    public void findsIdByPhone() {
        Screens.register(PHONE);
        Screens.signUp(EMAIL, "secret1");

        FindIdActivity find = Robolectric.buildActivity(FindIdActivity.class).setup().get();
        Screens.type(find, ViewIds.phone_input, PHONE);
        Screens.click(find, ViewIds.next_button);
        // A dialog follows sending the phone; it is dismissed before waiting for the code-entry
        // step to become visible.
        Member.pressOk();
        Member.await(() -> find.findViewById(ViewIds.auth_step_layout).getVisibility() == View.VISIBLE);
        // Reads the code the server issued for country code "1" and this phone, as the SMS would
        // carry it.
        Screens.type(find, ViewIds.auth_code_input, BackendServer.get().codeFor("1", PHONE));
        Screens.click(find, ViewIds.request_auth_button);
        // FindIdActivity starts its result screen asynchronously, so the test waits until one has
        // been started before taking its intent.
        Member.await(() -> shadowOf(find).peekNextStartedActivityForResult() != null);
        Intent found = Screens.started(find);
        // The phone matches exactly one account, so the list holds only the signed-up email.
        assertEquals(Arrays.asList(EMAIL), found.getStringArrayListExtra("EXTRA_ID_LIST"));

        // Built from the captured intent, so the completion screen reads the same EXTRA_ID_LIST.
        FindIdCompleteActivity complete = Robolectric.buildActivity(FindIdCompleteActivity.class, found).setup().get();
        Screens.click(complete, ViewIds.find_id_confirm_button);
        // Confirming returns the found ID to the caller under FIND_ID_INTENT_KEY.
        assertEquals(EMAIL, shadowOf(complete).getResultIntent().getStringExtra("FIND_ID_INTENT_KEY"));
    }

    @Test
    public void reissuesAndChangesPassword() {
        loggedIn();

        // The reissue screen takes the account from INTENT_EXTRA_EMAIL_ID, as the login screen
        // would pass it.
        Intent reissue = new Intent().putExtra("INTENT_EXTRA_EMAIL_ID", EMAIL);
        PWDReIssueAcitivity pwd = Robolectric.buildActivity(PWDReIssueAcitivity.class, reissue).setup().get();
        Screens.click(pwd, ViewIds.btnConfirm);
        assertEquals(pwd.getString(StringIds.passwordReIssueOkMsg2), Member.awaitDialog());
        // The server's newly issued password becomes the old password typed into the change flow
        // below.
        String mailed = BackendServer.get().mailedPassword(EMAIL);

        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Screens.click(info, ViewIds.layoutPassword);
        // Tapping the password row opens an InputDialog, picked up here as the latest dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputDialog);
        ((EditText) input.findViewById(ViewIds.inputField)).setText(mailed);
        input.findViewById(ViewIds.okButton).performClick();
        Member.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent change = Screens.started(info);
        // The password typed in the dialog is forwarded to the change screen as
        // INTENT_EXTRA_OLD_PASSWORD.
        assertEquals(mailed, change.getStringExtra("INTENT_EXTRA_OLD_PASSWORD"));

        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
        Screens.type(a, ViewIds.newPwdEdit, "newpass1");
        Screens.type(a, ViewIds.confirmPwdEdit, "newpass1");
        Screens.click(a, ViewIds.changePwdSubmit);
        // A successful change finishes the screen and shows the pwdChangeSuccess toast.
        Member.await(a::isFinishing);
        assertEquals(a.getString(ResourceIds.pwdChangeSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesWithPassword() {
        loggedIn();

        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Leave first asks for confirmation; only after OK is LeaveActivity started.
        Screens.click(info, ViewIds.btnLeave);
        Member.pressOk();
        Intent next = Screens.started(info);
        assertEquals(LeaveActivity.class.getName(), next.getComponent().getClassName());

        LeaveActivity a = Robolectric.buildActivity(LeaveActivity.class, next).setup().get();
        // The sign-up password typed on the leave screen confirms leaving.
        Screens.type(a, ViewIds.codeInput, "secret1");
        Screens.click(a, ViewIds.confirmButton);
        assertEquals(a.getString(ResourceIds.leaveCompleted), Member.awaitDialog());
    }
}
