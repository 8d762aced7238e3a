/*
 * Blocks app start until required runtime permissions and a SIM are present, then routes to terms,
 * phone authentication, tutorial or loading screens. The permission set depends on SDK level: base
 * below 30, plus READ_PHONE_NUMBERS from 30, plus POST_NOTIFICATIONS from 33. The same SDK branch
 * is repeated wherever the set is checked or requested. Completeness is judged by
 * getMissingPermissionLabels, which produces text only for audio, contacts and phone state, so
 * only those three decide it. Screens started with request 1002 report to onActivityResult, which
 * chooses tutorial or loading by the stored account.
 */
package com.garsarix.android.fragment.activitys;

import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.res.LayoutRes;
import res.StringIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garsarix.android.dosirac.BaseFragmentActivity;

public class PermissionActivity extends BaseFragmentActivity {

    /**
     * Used below SDK 30.
     */
    private final String[] basicPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA
    };

    /**
     * Used from SDK 30 to 32.
     */
    private final String[] permissionsApi30 = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CAMERA
    };

    /**
     * Used from SDK 33.
     */
    private final String[] permissionsApi33 = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA
    };

    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private final int requestCode = 10001;

    /**
     * Cancel calls finishAffinity. OK opens this app's system details page, where permissions can
     * be granted, and finishes this screen.
     */
    protected ConfirmDialog.ConfirmListener settingsDialogCallback = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onCancel(Object context) {

            finishAffinity();
        }

        @Override
        public void onOk(Object context) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }

    };

    /**
     * Both buttons only close this screen.
     */
    protected ConfirmDialog.ConfirmListener exitDialogCallback = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onCancel(Object context) {
            finish();
        }

        @Override
        public void onOk(Object context) {
            finish();
        }

    };

    /**
     * True when the label string is empty. Example: on SDK 31 with only CAMERA denied, no label is
     * produced, so this returns true.
     */
    private Boolean hasAllPermissions() {
        String missingPermissions = "";

        if (Build.VERSION.SDK_INT >= 33) {
            missingPermissions = getMissingPermissionLabels(permissionsApi33);
        } else if (Build.VERSION.SDK_INT >= 30) {
            missingPermissions = getMissingPermissionLabels(permissionsApi30);
        } else {
            missingPermissions = getMissingPermissionLabels(basicPermissions);
        }

        return missingPermissions.isEmpty();
    }

    private void requestMissingPermissions() {
        if (hasAllPermissions()) {
            application.reset();
            proceedToNextScreen(false);
        } else {
            String missingPermissions = "";

            // The rationale is checked only for READ_PHONE_STATE. When it is due, the user is
            // pointed to settings with the missing labels instead of the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                if (Build.VERSION.SDK_INT >= 33) {
                    missingPermissions = getMissingPermissionLabels(permissionsApi33);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    missingPermissions = getMissingPermissionLabels(permissionsApi30);
                } else {
                    missingPermissions = getMissingPermissionLabels(basicPermissions);
                }

                DialogHelper.showConfirm(this, getString(StringIds.permissionDialogMsg, missingPermissions),
                        getString(StringIds.permissionDialogEnableMsg), getString(StringIds.permissionDialogCancelMsg), false,
                        settingsDialogCallback, null);
            } else {
                // The whole SDK-specific set is requested; the answer arrives in
                // onRequestPermissionsResult with requestCode.
                if (Build.VERSION.SDK_INT >= 33) {
                    ActivityCompat.requestPermissions(this, permissionsApi33, requestCode);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    ActivityCompat.requestPermissions(this, permissionsApi30, requestCode);
                } else {
                    ActivityCompat.requestPermissions(this, basicPermissions, requestCode);
                }
            }
        }
    }

    private void setupNextButton() {
        findViewById(ViewIds.btnConfirm).setOnClickListener(v -> onNextButtonClick(v));
    }

    private void onNextButtonClick(View view) {
        requestMissingPermissions();
    }

    /**
     * Joins labels of denied permissions with commas, in array order. Only audio, contacts and
     * phone state add text. Example: with audio and phone state denied, the result is the audio
     * label, a comma, then the phone label.
     */
    private String getMissingPermissionLabels(String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                if (per.equals(Manifest.permission.RECORD_AUDIO)) {
                    // The comma is added only before a second or later label, so there is never a
                    // leading comma.
                    if (sb.toString().isEmpty()) {
                        sb.append(getString(StringIds.permission_audio));
                    } else {
                        sb.append(",");
                        sb.append(getString(StringIds.permission_audio));
                    }
                }
                if (per.equals(Manifest.permission.READ_CONTACTS)) {
                    if (sb.toString().isEmpty()) {
                        sb.append(getString(StringIds.permission_contact));
                    } else {
                        sb.append(",");
                        sb.append(getString(StringIds.permission_contact));
                    }
                }
                if (per.equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (sb.toString().isEmpty()) {
                        sb.append(getString(StringIds.permission_phone));
                    } else {
                        sb.append(",");
                        sb.append(getString(StringIds.permission_phone));
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * isFrist is true only when called from onCreate and becomes the IS_EMPTY_START extra on the
     * next screen.
     */
    private void proceedToNextScreen(Boolean isFrist) {
        String simUUID = DeviceInfo.getSimSerialNumber(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Needs a non-empty SIM serial, a TelephonyManager, and a SIM state other than absent.
        // Otherwise the no-SIM dialog appears and either button closes the screen.
        if (!TextUtils.isEmpty(simUUID) && telephonyManager!=null &&
                telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            // A caller that set INTENT_PERMISSION_FALSE gets result code 1020 instead of the
            // onward flow.
            if (getIntent().getBooleanExtra("INTENT_PERMISSION_FALSE", false)) {
                setResult(1020);
                finish();
            } else {
                if (application.chatClient != null) {
                    application.chatClient.setDisplayName(DeviceInfo.getDeviceId(this));
                }

                // With terms accepted, a SIM location of "KR" leads to KCPSmartEncAcitivity and
                // any other location to RegistActivity. Without accepted terms, TermsActivity
                // opens. All three use request 1002.
                if (SettingsStore.isTerms(this)) {
                    String simLocation = DeviceInfo.getSimLocation(this);
                    if (simLocation.equals("KR")) {
                        Intent smartAuthIntent = new Intent(this, KCPSmartEncAcitivity.class);
                        if (isFrist) {
                            smartAuthIntent.putExtra("IS_EMPTY_START", true);
                        }
                        startActivityForResult(smartAuthIntent, 1002);
                    }
                    else {                        Intent phoneAuthIntent = new Intent(this, RegistActivity.class);
                        if (isFrist) {
                            phoneAuthIntent.putExtra("IS_EMPTY_START", true);
                        }
                        startActivityForResult(phoneAuthIntent, 1002);
                    }
                } else {
                    Intent intent = new Intent(this, TermsActivity.class);
                    if (isFrist) {
                        intent.putExtra("IS_EMPTY_START", true);
                    }
                    startActivityForResult(intent, 1002);
                }

            }
        } else {
            DialogHelper.showConfirm(this, getString(StringIds.permissionDialogMsgNOSIM), getString(StringIds.ok), null,
                    false, exitDialogCallback, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves this activity open and unchanged.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 1002) {
            String account = SettingsStore.getAccount(this);
            // No stored account leads to a tutorial, the Korean one when the locale language is
            // "ko". Otherwise LoadingActivity opens. Either way this screen then finishes.
            if (TextUtils.isEmpty(account)) {
                if (DeviceInfo.getLocaleLanguage(this).equals("ko")) {
                    startActivity(new Intent(this, TutorialKoActivity.class));
                } else {
                    startActivity(new Intent(this, TutorialActivity.class));
                }
            } else {
                startActivity(new Intent(this, LoadingActivity.class));
            }

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityPermission);

        // Moves on automatically only when nothing is missing; otherwise it waits for the next
        // button.
        if (hasAllPermissions()) {
            Log.i("asdf", "permission is Null" + (application == null));
            application.reset();

            // Repeats the SIM check that proceedToNextScreen makes, so a missing SIM shows the
            // no-SIM dialog here instead.
            String simUUID = DeviceInfo.getSimSerialNumber(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (!TextUtils.isEmpty(simUUID) && telephonyManager!=null &&
                    telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                proceedToNextScreen(true);
                finish();
            } else {
                DialogHelper.showConfirm(this, getString(StringIds.permissionDialogMsgNOSIM), getString(StringIds.ok), null,
                        false, exitDialogCallback, null);
            }
        }
        // Wired in every case, so a user left on this screen can retry.
        setupNextButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }

        String missingPermissions;
        // Grant state is queried again instead of reading grantResults, so the outcome reflects
        // every permission in the set.
        if (Build.VERSION.SDK_INT >= 33) {
            missingPermissions = getMissingPermissionLabels(permissionsApi33);
        } else if (Build.VERSION.SDK_INT >= 30) {
            missingPermissions = getMissingPermissionLabels(permissionsApi30);
        } else {
            // Below SDK 30 basicPermissions is checked rather than the array returned by
            // the system.
            missingPermissions = getMissingPermissionLabels(basicPermissions);
        }

        // Any missing label, even after a first denial, sends the user to the settings dialog
        // rather than asking again.
        if (missingPermissions.isEmpty()) {
            application.reset();
            proceedToNextScreen(false);
        } else {
            DialogHelper.showConfirm(this, getString(StringIds.permissionDialogMsg, missingPermissions),
                    getString(StringIds.permissionDialogEnableMsg), getString(StringIds.permissionDialogCancelMsg), false,
                    settingsDialogCallback, null);
        }
    }
}
