/*
 * Shows the loading screen and decides where the app goes next: the terms screen, a tutorial, the
 * permission screen or the main screen. The choice is made in onResume through routeToNextScreen,
 * unless the stored forced-update flag is "Y", in which case a dialog offers the market page
 * instead. Launches are kept at least 500 ms after the inherited startTime by
 * startActivityWithDelay. When PermissionActivity returns result code 1020, onActivityResult sets
 * mainLaunchQueued, resets startTime and launches the main screen directly; the flag stops the
 * next onResume from routing a second time.
 */
package com.garsarix.android.fragment.activitys;

import app.api.AppConstants;
import app.api.SettingsStore;
import app.call.AppCallState;
import app.device.DeviceInfo;
import app.device.LanguageCodes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import ui.dialog.ConfirmDialog;
import ui.dialog.ConfirmDialog.ConfirmListener;
import ui.dialog.DialogHelper;
import com.garsarix.android.util.update.RateUpdate;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class LoadingActivity extends BaseFragmentActivity {

    /**
     * Permission set checked below Android R (API 30).
     */
    private String[] basicPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE
    };

    /**
     * API 30–32 set: the basic set plus READ_PHONE_NUMBERS.
     */
    private final String[] permissionsApi30 = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS
    };

    /**
     * API 33+ set: the API 30 set plus POST_NOTIFICATIONS.
     */
    private final String[] permissionsApi33 = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Opens this app's system details page, where permissions can be granted by hand, then closes
     * the loading screen; cancelling only closes it.
     */
    protected ConfirmListener settingsDialogListener = new ConfirmListener() {

        @Override
        public void onOk(Object result) {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel(Object result) {
            finish();
        }
    };

    private ConfirmDialog mDialog = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once onActivityResult has queued the main launch, so onResume does not route again.
     */
    private boolean mainLaunchQueued = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_loading);

        // RateUpdate 서비스 시작
        startRateUpdateService();

        initPlaceholder();

        // A language-change launch sets this extra, so the shared call state is reset before
        // routing starts.
        if (getIntent().getBooleanExtra("INTENT_LANGUAGE_CHANGE", false)) {
            AppCallState.reset();
        }

        saveScreenSize();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String complusionUpdateYn = SettingsStore.getComplusionUpdateYn(this);
        // A "Y" flag takes priority over routing, so the user cannot get past this screen to the
        // rest of the app.
        if (complusionUpdateYn.equals("Y")) {
            DialogHelper.showConfirm(this, getString(ResourceIds.force_update_title), getString(ResourceIds.force_update_message),
                    null, false, openUrlListener, null);
        } else if (!mainLaunchQueued) {
            // Runs on every resume, except after PermissionActivity has returned the success code.
            routeToNextScreen();
        }
    }

    /**
     * Checks run in a fixed order: registration, then tutorial, then permissions, then main. Each
     * branch starts exactly one activity and returns true.
     */
    private boolean routeToNextScreen() {
        if (!SettingsStore.isRegist(this)) {
            // 약관 동의 전: 약관 화면
            Intent intent = new Intent(this, TermsActivity.class);
            intent.putExtra("IS_AGREE", true);
            startActivity(intent);
            finish();
            return true;
        } else if (!SettingsStore.isTutorial(this) && TextUtils.isEmpty(SettingsStore.getAccount(this))) {
            // 튜토리얼 전: 튜토리얼
            String language = DeviceInfo.getLocaleLanguage(this);
            // A "ko" locale gets the Korean tutorial; every other language gets the default one.
            if (language.equals("ko")) {
                startActivityWithDelay(new Intent(this, TutorialKoActivity.class), true);
            } else {
                startActivityWithDelay(new Intent(this, TutorialActivity.class), true);
            }
            return true;
        } else if (!hasAllPermissions()) {
            // 권한 미허용: 권한 요청
            final Intent intent = new Intent(this, PermissionActivity.class);
            intent.putExtra("INTENT_PERMISSION_FALSE", true);
            startActivityForResult(intent, 1020);
            return true;
        } else {
            launchMainActivity();
            return true;
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Stores the push token only when the fetch succeeded; a failed task leaves the stored token
     * as it was.
     */
    private void onTokenReceived(Task<String> task) {

        if (!task.isSuccessful()) {
            return;
        }

        String token = task.getResult();

        SettingsStore.setPushToken(LoadingActivity.this, token);

    }

    protected void launchMainActivity() {
        // The token is fetched asynchronously, so the main screen may start before the token is
        // stored.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onTokenReceived(task));
        String eventName = LanguageCodes.getEventName(SettingsStore.getLanguage(LoadingActivity.this));
        // Keeps exactly one language event topic subscribed. For example, with "A" stored and "B"
        // now, it unsubscribes "A", subscribes "B" and stores "B"; if they are equal it only
        // resubscribes. An empty event name leaves the subscription untouched.
        if (!TextUtils.isEmpty(eventName)) {
            String beforeName = SettingsStore.getSubsTopic(LoadingActivity.this);
            if (!TextUtils.isEmpty(beforeName) && !eventName.equals(beforeName)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(beforeName);
            }
            FirebaseMessaging.getInstance().subscribeToTopic(eventName);
            SettingsStore.setSubsTopic(LoadingActivity.this, eventName);
        }

        // Reuses the launching intent and only retargets it at MainActivity, so its extras and
        // data reach the main screen.
        final Intent intent = getIntent();
        intent.setClassName(this, MainActivity.class.getName());

        // 최소 0.5초 후 메인으로 이동
        startActivityWithDelay(intent, true);
    }

    public void startRateUpdateService() {
        Intent intent = new Intent(LoadingActivity.this, RateUpdate.class);
        startService(intent);
    }

    private void saveScreenSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            SettingsStore.setDisplayHeight(this, height);
            SettingsStore.setDisplayWidth(this, width);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Picks the permission array by SDK level and reports true when no labels come back.
     */
    private Boolean hasAllPermissions() {

        String missingPermissions;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            missingPermissions = buildMissingPermissionLabels(permissionsApi33);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            missingPermissions = buildMissingPermissionLabels(permissionsApi30);
        } else {
            missingPermissions = buildMissingPermissionLabels(basicPermissions);
        }

        if (!missingPermissions.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a comma-separated list of labels for denied permissions. Only RECORD_AUDIO,
     * READ_CONTACTS and READ_PHONE_STATE add a label, so a denied CALL_PHONE, GET_ACCOUNTS,
     * READ_PHONE_NUMBERS or POST_NOTIFICATIONS leaves the string empty and counts as granted.
     * Label order follows the array order.
     */
    private String buildMissingPermissionLabels(String[] permissions) {
        StringBuilder missing = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (missing.toString().isEmpty()) {
                        missing.append(getString(ResourceIds.permission_record_audio));
                    } else {
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_record_audio));
                    }
                }
                if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                    if (missing.toString().isEmpty()) {
                        missing.append(getString(ResourceIds.permission_contacts));
                    } else {
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_contacts));
                    }
                }
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (missing.toString().isEmpty()) {
                        missing.append(getString(ResourceIds.permission_phone_state));
                    } else {
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_phone_state));
                    }
                }
            }
        }
        return missing.toString();
    }

    private void startActivityWithDelay(Intent intent, boolean seft) {
        // Time since the inherited startTime. For example, 200 ms elapsed posts the launch 300 ms
        // later; 500 ms or more launches at once.
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime < 500) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    // When seft is true, the loading screen is finished after the launch so Back
                    // does not return to it.
                    if (seft) {
                        finish();
                    }
                }
            }, 500 - elapsedTime);
        } else {
            startActivity(intent);
            if (seft) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is compared, not the request code. Resetting startTime gives the main
        // launch a fresh 500 ms minimum.
        if (resultCode == 1020) {
            mainLaunchQueued = true;
            startTime = System.currentTimeMillis();
            launchMainActivity();
        }
    }

    /**
     * Forced-update dialog actions: OK opens the market URL and finishes, and cancel just
     * finishes, so neither lets the app continue.
     */
    private ConfirmListener openUrlListener = new ConfirmListener() {
        @Override
        public void onOk(Object result) {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.marketUrl));
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancel(Object result) {
            finish();
        }
    };

}
