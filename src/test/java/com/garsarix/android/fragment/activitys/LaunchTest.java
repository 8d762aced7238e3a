/*
 * Walks the app's start chain one screen at a time: each test builds a single activity under
 * Robolectric and checks which activity it starts next, with which extras and request code, or
 * which result code it answers with. setUp starts the BackendServer and gives the telephony
 * service a ready SIM on a US operator. SettingsStore flags for registration, tutorial and terms
 * choose the branch LoadingActivity and PermissionActivity take, so tests set them before
 * building. Delayed steps run only when the main looper is idled, here for 500 ms.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;

import app.api.SettingsStore;
import app.res.ViewIds;
import backend.BackendServer;
import credit.Member;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start chain: launcher, splash, permissions, loading and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Granted in tests that need a fully permitted start, so the permission screen is skipped.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.POST_NOTIFICATIONS };

    private Application app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with a ready SIM whose operator and country ISO are set to US values.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("310260");
        shadowOf(tm).setSimCountryIso("us");
    }

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void launcherShowsTheIntegrityRefusalAndGoesNoFurther() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        String text = Member.awaitDialog();
        // The refusal must end in a space and a parenthesised code that is not 0000, e.g. "Blocked
        // (A12)" matches, and nothing further is started.
        assertTrue(text, text.matches("(?s).+ \\((?!0000)\\w+\\)"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Pressing OK on the refusal finishes the launcher.
        Member.pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAnswers1030AfterHalfASecond() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The screen stays open until the looper has run 500 ms, then finishes with result code
        // 1030.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(1030, shadowOf(activity).getResultCode());
    }

    @Test
    public void loadingOnAFreshInstallOpensTheTermsToAgree() {
        // With no flags set, loading opens the terms with IS_AGREE true and closes itself.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_AGREE", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsGrantedLeadToTheTermsThenRegistration() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(ViewIds.btnConfirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for each permission, matching the
        // grant just made.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TermsActivity.class.getName(), terms.intent.getComponent().getClassName());
        // Without agreed terms, granting leads to the terms screen, opened for a result with
        // request code 1002.
        assertEquals(1002, terms.requestCode);

        // With terms agreed, a new permission screen goes straight to registration with
        // IS_EMPTY_START and finishes.
        SettingsStore.setIsTerms(app, true);
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult regist = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(RegistActivity.class.getName(), regist.intent.getComponent().getClassName());
        assertTrue(regist.intent.getBooleanExtra("IS_EMPTY_START", false));
        assertTrue(again.isFinishing());

        // Opened with INTENT_PERMISSION_FALSE, the screen answers 1020 at once; LoadingActivity
        // receives that code in the next test.
        Intent forLoading = new Intent(app, PermissionActivity.class).putExtra("INTENT_PERMISSION_FALSE", true);
        PermissionActivity answer = Robolectric.buildActivity(PermissionActivity.class, forLoading).setup().get();
        assertEquals(1020, shadowOf(answer).getResultCode());
    }

    @Test
    public void theMainScreenOpensOnceWhenThePermissionScreenAnswers() {
        SettingsStore.setIsRegist(app, true);
        SettingsStore.setIsTutorial(app, true);
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        ShadowActivity.IntentForResult ask = shadowOf(loading.get()).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Cleared so the check below counts only starts made after the permission answer.
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The result arrives while loading is stopped and it is then restarted, the order Android
        // follows when returning from another screen.
        loading.pause().stop();
        shadowOf(loading.get()).receiveResult(ask.intent, 1020, null);
        loading.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one MainActivity start: the second read being null shows it was not started
        // twice.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registeredAndPermittedOpensTheMainScreenWithFiveTabs() {
        SettingsStore.setIsRegist(app, true);
        SettingsStore.setIsTutorial(app, true);
        // Last tab 0, so the first tab opens shown.
        SettingsStore.setMainLastTapPosition(app, 0);
        shadowOf(app).grantPermissions(PERMISSIONS);

        Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Five tab fragments; the first is shown and the dial tab at index 2 is hidden.
        assertEquals(5, tabs.size());
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(2).isHidden());

        // A number tapped in the call log or contacts is dialled on the dial tab.
        Bundle data = new Bundle();
        data.putString("INTENT_NATION_UNIQUE_ID", "USA");
        data.putString("INTENT_PHONE_NUMBER", "2025550123");
        // Message 100002 carries a nation ID and a number; idling the looper handles it on the
        // main thread.
        Message msg = Message.obtain(main.handler, 100002);
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The dial tab is now shown in place of the first, and position 2 is stored as the last
        // tab.
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(2).isHidden());
        assertEquals(2, SettingsStore.getMainLastTapPosition(app));
    }
}
