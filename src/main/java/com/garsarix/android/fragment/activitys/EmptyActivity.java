/*
 * Gates app start on a server integrity check, then sends the user on to registration, permissions
 * or loading. onCreate shows a blocking dialog on a compromised device; otherwise it sends a
 * verify request. HeaderSendTask replies arrive on the handler tagged 10000028 for verify and
 * 10000027 for upload. A verify reply of "0000" routes onward. A reply of "1001" saves its message
 * and code, checks the device IP and, if the IP is allowed, uploads app details; an upload reply
 * of "0000" then retries verify. Every failure path ends in one dialog whose buttons close this
 * activity or the task's activities.
 */
package com.garsarix.android.fragment.activitys;

import app.res.ResourceIds;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.integrity.MakeIntegrityUpload;
import com.garsarix.android.socket.parse.integrity.MakeIntegrityVerify;
import com.garsarix.android.socket.parse.integrity.ParseIntegrityBase;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.api.SettingsStore;
import app.api.ApiParams.ApiUrls;
import app.device.DeviceInfo;
import app.device.DeviceSecurity;
import app.http.HeaderSendTask;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

public class EmptyActivity extends BaseFragmentActivity {
    /**
     * Built with the looper of the thread that constructs the activity, so replies are handled on
     * that thread. Each message must carry a Bundle in obj with the body under MSG_BODY_DATA; an
     * obj of any other type throws ClassCastException at the cast.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = (Bundle) msg.obj;
            String res = bundle.getString("MSG_BODY_DATA");
            switch (msg.what) {
                // Reply to uploadIntegrity, which only runs after a verify reply of 1001, so
                // pendingMessage and pendingCode are already set when the failure dialogs below
                // show them.
                case 10000027:
                    Log.i("asdf","result Upload");
                    if (!TextUtils.isEmpty(res)) {
                        Gson gson = new Gson();
                        ParseIntegrityBase parseIntegrityBase = null;
                        try {
                            parseIntegrityBase = gson.fromJson(res, ParseIntegrityBase.class);
                        } catch (JsonParseException e) {
                            parseIntegrityBase = null;
                        }
                        // Malformed JSON is caught above and lands here with a null result,
                        // falling back to the saved verify message and code.
                        if (parseIntegrityBase == null) {
                            showDialog(pendingMessage + " ("+pendingCode+")");
                            break;
                        }
                        Log.i("asdf","parse upload : "+parseIntegrityBase.getResMsg()+" "+parseIntegrityBase.getRetCode());
                        // A retCode of "0000" starts another verify round, whose reply comes back
                        // as 10000028.
                        if(parseIntegrityBase.getRetCode().equals("0000")){
                                verifyIntegrity();

                        }else{
                            // Any other code shows the server's own message followed by the code
                            // in parentheses, as "message (code)".
                            showDialog(parseIntegrityBase.getResMsg()+ " ("+parseIntegrityBase.getRetCode()+")");
                        }
                    }else{
                        // A null or empty body reuses the message and code saved from the 1001
                        // verify reply.
                        showDialog(pendingMessage + " ("+pendingCode+")");


                    }
                    break;

                // Reply to verifyIntegrity, which is sent from onCreate and again after each
                // upload reply of "0000".
                case 10000028:
                    Gson gson = new Gson();
                    ParseIntegrityBase parseIntegrityBase = null;
                    try {
                        parseIntegrityBase = gson.fromJson(res, ParseIntegrityBase.class);
                    } catch (JsonParseException e) {
                        parseIntegrityBase = null;
                    }
                    // Gson returns null for a null or empty body as well as for JSON null, so
                    // those cases also show the generic empty-response dialog.
                    if (parseIntegrityBase == null) {
                        showDialog(getString(ResourceIds.empty_response_message));
                        break;
                    }
                    if(!TextUtils.isEmpty(res)){
                        Log.i("asdf","parse verify : "+parseIntegrityBase.getResMsg()+" "+parseIntegrityBase.getRetCode());
                        if(parseIntegrityBase.getRetCode().equals("0000")){
                            routeNextScreen();

                        }else if(parseIntegrityBase.getRetCode().equals("1001")) {
                            // Saved before the asynchronous IP lookup so that the callback, and a
                            // later failed upload, can show this reply's message and code.
                            pendingMessage = parseIntegrityBase.getResMsg();
                            pendingCode = parseIntegrityBase.getRetCode();
                            // The callback decides whether the upload step runs at all; a
                            // disallowed IP ends the flow with the saved message.
                            DeviceSecurity.requestIpAddress(EmptyActivity.this,
                                    new DeviceSecurity.ResultCallback() {
                                        @Override
                                        public void onResult(String ipAddress) {
                                            if (DeviceSecurity.isAllowedIp(ipAddress)) {
                                                uploadIntegrity();
                                            } else {
                                                showDialog(pendingMessage + " (" + pendingCode + ")");
                                            }
                                        }
                                    });

                        }else{
                            showDialog(parseIntegrityBase.getResMsg()+ " ("+parseIntegrityBase.getRetCode()+")");
                        }
                    }else{
                        showDialog(getString(ResourceIds.empty_response_message));

                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Set only by a verify reply of 1001 and read by the dialogs on the upload path; both are null
     * until that reply arrives.
     */
    String pendingMessage;
    String pendingCode;

    /**
     * Shows the given text as the dialog body under a fixed title. Every dialog here uses
     * dialogListener, so either button ends the activity.
     */
    private void showDialog(String code) {
        DialogHelper.showConfirm(this, code, getString(ResourceIds.dialog_title) , null, false, dialogListener, null);
    }

    /**
     * Cancel finishes only this activity. OK calls finishAffinity, which also finishes the
     * activities below this one in the task that share its affinity.
     */
    protected ConfirmDialog.ConfirmListener dialogListener = new ConfirmDialog.ConfirmListener() {

        @Override public void onCancel(Object bundle) {
            finish();
        }

        @Override
        public void onOk(Object bundle) {
            finishAffinity();
        }
    };

    /**
     * Permission set checked below API 30.
     */
    private final String[] legacyPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
    };

    /**
     * API 30 to 32 add READ_PHONE_NUMBERS to the legacy set.
     */
    private final String[] permissionsApi30 = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CAMERA,
    };

    /**
     * API 33 and above also add POST_NOTIFICATIONS.
     */
    private final String[] permissionsApi33 = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA,
    };

    /**
     * Picks the array for the running SDK and returns true only when getMissingPermissionNames
     * yields an empty string. That method names only RECORD_AUDIO, READ_CONTACTS and
     * READ_PHONE_STATE, so those three decide the result; a denied CAMERA alone still returns
     * true.
     */
    private Boolean hasAllPermissions() {
        boolean isSDK30Over = Build.VERSION.SDK_INT >= 30 ? true : false;
        boolean isSDK33Over = Build.VERSION.SDK_INT >= 33 ? true : false;

        String summary = "";

        // Tested before the API 30 check, because every API 33 device would also pass that check.
        if (isSDK33Over) {
            summary = getMissingPermissionNames(permissionsApi33);

        } else if (isSDK30Over) {
            summary = getMissingPermissionNames(permissionsApi30);
        } else {
            summary = getMissingPermissionNames(legacyPermissions);
        }

        if (summary.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sent as deployStatus in both the upload and the verify bodies.
     */
    private String getDeployStatus() {
        return "prod";
    }
    /**
     * Posts the app version, build number, deploy status and SHA-256 signature hash as JSON; the
     * reply reaches the handler as what 10000027. If the package lookup or any later step throws,
     * nothing is sent and no dialog appears.
     */
    private void uploadIntegrity(){
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String version = packageInfo.versionName;
            String buildNumber = "0";
            // From API 28, getLongVersionCode places versionCodeMajor in the high 32 bits above
            // versionCode. With major 0 and versionCode 42, both branches give "42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                buildNumber = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                buildNumber = String.valueOf(packageInfo.versionCode);
            }
            MakeIntegrityUpload params = new MakeIntegrityUpload();

            // The os field is sent as 1 in both request bodies.
            params.setOs(1);
            params.setAppVersion(version);
            params.setBuildNumber(buildNumber);
            params.setDeployStatus(getDeployStatus());
            params.setHash(DeviceSecurity.getAppSignatureHash(this, "SHA-256"));
            Gson gson = new Gson();
            String json = gson.toJson(params);

            String language = DeviceInfo.getLocaleLanguage(this);
            String country = DeviceInfo.getLocaleCountryCode(this);
            // The country code is passed to the task together with the JSON body and the loading
            // dialog.
            HeaderSendTask task = new HeaderSendTask(getLoadingDialog(), handler, 10000027, this, country, json);
            String apiUrl = ApiUrls.integrityUploadUrl();
            task.startTask(apiUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the same body fields as uploadIntegrity, built into MakeIntegrityVerify and posted to
     * the verify URL; the reply comes back as what 10000028.
     */
    private void verifyIntegrity(){
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String version = packageInfo.versionName;
            String buildNumber = "0";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                buildNumber = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                buildNumber = String.valueOf(packageInfo.versionCode);
            }
            MakeIntegrityVerify params = new MakeIntegrityVerify();
            params.setOs(1);
            params.setAppVersion(version);
            params.setBuildNumber(buildNumber);
            params.setDeployStatus(getDeployStatus());
            params.setHash(DeviceSecurity.getAppSignatureHash(this, "SHA-256"));
            Gson gson = new Gson();
            String json = gson.toJson(params);

            String country = DeviceInfo.getLocaleCountryCode(this);
            HeaderSendTask task = new HeaderSendTask(getLoadingDialog(), handler, 10000028, this, country, json);
            String apiUrl = ApiUrls.integrityVerifyUrl();
            task.startTask(apiUrl);
        } catch (Exception e) {
        }
    }
    /**
     * permission 처리
     */
    private String getMissingPermissionNames(String[] requiredPermissions) {
        // Builds a comma-joined list of display names for denied permissions, in array order. For
        // example, denied RECORD_AUDIO and READ_PHONE_STATE give "audio name,phone state name"
        // with no space. Only those two and READ_CONTACTS add text, and other denied entries are
        // skipped, so an empty string means none of the three is missing.
        StringBuilder missing = new StringBuilder();

        for (String perm : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                if(perm.equals(Manifest.permission.RECORD_AUDIO)){
                    // The separator is added only after the first name, so the result never starts
                    // with a comma.
                    if(missing.toString().isEmpty()){
                        missing.append(getString(ResourceIds.permission_record_audio));
                    }else{
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_record_audio));
                    }
                }

                if(perm.equals(Manifest.permission.READ_CONTACTS)){
                    if(missing.toString().isEmpty()){
                        missing.append(getString(ResourceIds.permission_read_contacts));
                    }else{
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_read_contacts));
                    }
                }

                if(perm.equals(Manifest.permission.READ_PHONE_STATE)){
                    if(missing.toString().isEmpty()){
                        missing.append(getString(ResourceIds.permission_read_phone_state));
                    }else{
                        missing.append(",");
                        missing.append(getString(ResourceIds.permission_read_phone_state));
                    }
                }
            }
        }
        Log.i("asdf",missing.toString());
        return missing.toString();
    }

    /**
     * The order matters. Registration is checked first, then permissions, and only when both pass
     * does it open LoadingActivity and close this screen. The first two cases keep this activity
     * open and rely on onActivityResult to move on.
     */
    private void routeNextScreen() {

        if (!SettingsStore.isRegist(this)) {
            startActivityForResult(new Intent(this, LauncherActivity.class), 1030);

        } else if (!hasAllPermissions()) {

            Intent perissionIntent = new Intent(this, PermissionActivity.class);
            perissionIntent.putExtra("INTENT_PERMISSION_FALSE", true);
            startActivityForResult(perissionIntent, 1020);
        } else {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }
    }

    /**
     * Matches on resultCode, not requestCode, so a child activity must set result 1030 or 1020 for
     * this screen to advance; any other result leaves it showing.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1030) {

            Intent terms_intent;
            // Both branches open PermissionActivity; IS_EMPTY_START is added only when
            // SettingsStore.isTerms is true.
            if (SettingsStore.isTerms(this)) {
                terms_intent = new Intent(this, PermissionActivity.class);
                terms_intent.putExtra("IS_EMPTY_START", true);
            } else {
                terms_intent = new Intent(this, PermissionActivity.class);
            }
            startActivity(terms_intent);
            finish();
        }

        if (resultCode == 1020) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A compromised device gets a dialog and no network request; on any other device the
        // verify request starts the flow.
        if (DeviceSecurity.isCompromised(this)) {
            showDialog(getString(ResourceIds.compromised_device_message));
        } else {
            verifyIntegrity();
        }
    }
}
