/*
 * Runs a two-step phone registration screen. In the first step the user confirms a country and
 * phone number, and the app asks the server to send a code. In the second step the user types a
 * 4-digit code, which is sent back to be checked. Click handlers and dialog listeners start
 * FormSendTask requests, and their replies come back through the Handler under two message codes;
 * the result code decides whether to move to the code step, finish registration, return to the
 * phone step or show an error. currentStep, countryCode, phoneNumber and authStartTime are the
 * shared state; they are saved and restored across recreation, and onCreate restores them before
 * initViews so SIM and device defaults do not overwrite them. A self-reposting Handler tick drives
 * the 60-second resend countdown while the code step is shown.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.ButtonStyler;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.alarm.MyAlarmReceiver;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import java.util.Map;

public class SimRegistActivity extends BaseFragmentActivity {
    /**
     * Request code matched in onActivityResult to accept a country returned through the
     * "COUNTRY_ID" extra.
     */
    private final int REQUEST_COUNTRY = 1001;
    /**
     * Retry count at which the code step hides the resend button (startAuthStep) and a -512 reply
     * turns from a warning into a return to the phone step; with 4, counts 0 to 3 warn and 4 or
     * more reset.
     */
    private final int MAX_STEP = 4;

    /**
     * Bundle keys written in onSaveInstanceState and read in restoreState; both methods must use
     * the same keys for state to survive recreation.
     */
    private final String KEY_STEP = "SAVE_STEP";
    private final String KEY_COUNTRY_CODE = "SAVE_NATION_UNIQUE_ID";
    private final String KEY_PHONE_NUMBER = "SAVE_PHONENUMBER";
    private final String KEY_AUTH_START_TIME = "SAVE_AUTH_START_TIME";

    /**
     * How long after a code request the resend button stays disabled; updateResendButton compares
     * the elapsed time against it.
     */
    private final long AUTH_TIMEOUT_MS = 60 * 1000;

    /**
     * Handler code for the resend countdown tick; it differs from the request codes 10000015 and
     * 10000016, so the switch cases cannot collide.
     */
    private final int MSG_RESEND_TICK = 100001;

    /**
     * The two screen steps; currentStep holds one of them and updateStepViews shows the matching
     * layout.
     */
    private final int STEP_PHONE = 0;
    private final int STEP_CODE = 1;

    //save data
    private int currentStep = STEP_PHONE;
    /**
     * Key into countryData.byIso3; empty means no country is set, which keeps the next button in
     * the secondary style.
     */
    private String countryCode = "";
    /**
     * Number prefilled from saved state or the device line. Only initTopViews updates it; user
     * edits are read from phoneInput through getPhoneNumber.
     */
    private String phoneNumber = "";
    /**
     * Wall-clock time of the last successful code request; 0 means there has been none yet, which
     * keeps the resend button disabled.
     */
    private long authStartTime = 0L;

    //views
    private EditText phoneInput = null;
    private Button nextButton = null;
    private LinearLayout countryLayout = null;
    private LinearLayout countryInfoLayout = null;
    private RelativeLayout noCountryLayout = null;
    private ImageView flagImage = null;
    private TextView dialCodeText = null;
    private Button sendButton = null;
    private Button resendButton = null;
    private EditText codeInput = null;
    private TextView hintText = null;

    /**
     * Restyles the next button on every edit, so it turns primary as soon as the number becomes
     * valid while a country is set.
     */
    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String codeString = codeInput.getText().toString();
            // Spreads typed digits apart with wide letter spacing and returns to narrow spacing
            // once the field is empty.
            if(codeString.length() > 0)
                codeInput.setLetterSpacing(0.5f);
            else
                codeInput.setLetterSpacing(0.05f);

            // The send button looks active only at exactly 4 characters, the same length the send
            // click handler requires before it sends anything.
            if(codeString.length() == 4)
                ButtonStyler.applyPrimaryStyle(SimRegistActivity.this, sendButton, null);
            else
                ButtonStyler.applySecondaryStyle(SimRegistActivity.this, sendButton, null);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Closes the screen on OK; used for the country-row notice and the network notice, after which
     * the flow cannot continue here.
     */
    private final ConfirmDialog.ConfirmListener finishListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object data) {
            finish();
        }

        @Override
        public void onCancel(Object data) {
        }
    };

    /**
     * One listener serves all four clickable views, told apart by view id; the ifs are
     * independent, but the ids are distinct, so at most one branch runs per click.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The country row gets this listener only when the SIM country is missing or unknown
            // (see initTopViews); it shows a notice whose OK closes the screen.
            if(v.getId() == ViewIds.country_layout){
                DialogHelper.showConfirm(
                        SimRegistActivity.this,
                        getString(ResourceIds.msg_sim_regist_notice),
                        getString(ResourceIds.label_confirm),
                        null,
                        false,
                        finishListener,
                        null);
            }

            if(v.getId() == ViewIds.next_button){
                // Number as typed, with a leading "82" removed for the country whose dial code is
                // "82" (see getPhoneNumber); the confirm dialog shows this value.
                String noParsePhoneNumber = getPhoneNumber();
                // 1. 전화번호 유효성 검사
                if(!DurationFormatter.isValidPhoneNumber(noParsePhoneNumber)) {
                    if(!TextUtils.isEmpty(countryCode))
                        return;
                }

                // 2. 망 유효성 검사
                if(DeviceInfo.getNetworkMode(SimRegistActivity.this).equals("1")) {
                    // When DeviceInfo reports network mode "1", the flow stops with a notice whose
                    // OK closes the screen, and no request is sent.
                    DialogHelper.showConfirm(
                            SimRegistActivity.this,
                            getString(ResourceIds.msg_network_notice),
                            getString(ResourceIds.label_confirm),
                            null,
                            false,
                            finishListener,
                            null);
                }
                else {
                    // 3. 국가 유효성 검사
                    CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
                    // If countryCode maps to no country there is nothing to send, so the click is
                    // ignored.
                    if(item == null)
                        return;

                    DurationFormatter.toSyncFormat(noParsePhoneNumber);
                    // Numbers for the dial code "82" country leave through KCPSimChangeAcitivity,
                    // and this screen is closed so back does not return here.
                    if (item.dialCode.equals("82")) {
                        Intent intent = new Intent(SimRegistActivity.this, KCPSimChangeAcitivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // 4. 값 전달 및 다음단계 진행
                    String message = String.format("%s\n\n(+%s) %s\n",
                            getString(ResourceIds.msg_number_format),
                            item.dialCode,
                            noParsePhoneNumber);

                    // Example: dial code "44" and number "7700900123" give the format message
                    // followed by "(+44) 7700900123". The request is sent only from
                    // sendConfirmListener after the user presses OK.
                    DialogHelper.showConfirm(
                            SimRegistActivity.this,
                            message,
                            getString(ResourceIds.label_confirm),
                            getString(ResourceIds.label_yes),
                            true,
                            sendConfirmListener,
                            noParsePhoneNumber);
                }
            }

            // Sends the typed 4-digit code together with the dial code and the sync-format number;
            // the reply reaches handler as message 10000016, and the task has a 15000 ms timeout.
            if(v.getId() == ViewIds.send_button){
                String codeString = codeInput.getText().toString();
                if(codeString.length() != 4)
                    return;

                // Uses the same country lookup as the next button; without a country the code is
                // not sent.
                CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
                if(item == null)
                    return;

                Map<String, String> params = ApiParams.buildRegistrationWithAuthParams(
                        SimRegistActivity.this,
                        item.dialCode,
                        DurationFormatter.toSyncFormat(getPhoneNumber()),
                        codeInput.getText().toString());
                FormSendTask task = new FormSendTask(getLoadingDialog(), handler, 10000016, SimRegistActivity.this, params);
                task.setTimeout(15000L);
                task.startTask(ApiParams.ApiUrls.sessionArsResponseUrl());
            }

            // This listener is attached only after the countdown has passed (updateResendButton).
            // It opens the same confirm dialog as the next button, so a resend is a fresh code
            // request through sendConfirmListener.
            if(v.getId() == ViewIds.resend_button){
                String noParsePhoneNumber = getPhoneNumber();

                String message = "";
                CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
                // Without a country the message leaves out the dial code, but sendConfirmListener
                // then returns before sending, so confirming does nothing.
                if(item != null) {
                    message = String.format("%s\n\n(+%s) %s\n",
                            getString(ResourceIds.msg_number_format),
                            item.dialCode,
                            noParsePhoneNumber);
                }else{
                    message = String.format("%s\n\n%s\n",
                            getString(ResourceIds.msg_number_format),
                            noParsePhoneNumber);
                }

                DialogHelper.showConfirm(
                        SimRegistActivity.this,
                        message,
                        getString(ResourceIds.label_confirm),
                        getString(ResourceIds.label_yes),
                        true,
                        sendConfirmListener,
                        noParsePhoneNumber);
            }
        }
    };

    /**
     * On OK, asks the server to send a code for the current country and number. The dialog's data
     * argument is ignored, and the number is read again with getPhoneNumber. The reply arrives in
     * handler as message 10000015.
     */
    private final ConfirmDialog.ConfirmListener sendConfirmListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object data) {
            CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
            if(item == null)
                return;

            Map<String, String> params = ApiParams.buildRegistrationParams(
                    SimRegistActivity.this,
                    item.dialCode,
                    DurationFormatter.toSyncFormat(getPhoneNumber()));
            // The task reports back to handler with what 10000015, which selects the first switch
            // case.
            FormSendTask task = new FormSendTask(getLoadingDialog(), handler, 10000015, SimRegistActivity.this, params);
            task.setTimeout(15000L);
            task.startTask(ApiParams.ApiUrls.sessionArsRequestUrl());
        }

        @Override
        public void onCancel(Object data) {

        }
    };

    /**
     * App-bar back action, matching the hardware back key in onKeyDown: from the phone step it
     * closes the screen, and from the code step it returns to the phone step.
     */
    private final DialogCallback backListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            if(currentStep == STEP_PHONE) {
                finish();
            }else{
                setStep(STEP_PHONE);
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * On OK, returns to the phone step; used when the code step can no longer succeed (-513, -514,
     * or the retry limit on -512).
     */
    private final ConfirmDialog.ConfirmListener resetStepListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object data) {
            setStep(STEP_PHONE);
        }

        @Override
        public void onCancel(Object data) {

        }
    };

    /**
     * Created while the activity is constructed, so it uses that thread's looper; both request
     * replies and the countdown ticks are handled here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 10000015:
                {
                    String json = null;
                    Bundle bundle = (Bundle) msg.obj;
                    // Each reply carries its JSON body as a string under "MSG_BODY_DATA" in a
                    // Bundle in msg.obj. A missing bundle, a missing key or an empty body shows
                    // the unknown-error dialog.
                    if(bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }
                    json = bundle.getString("MSG_BODY_DATA");

                    if(TextUtils.isEmpty(json)) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this, 
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }

                    Gson g = new Gson();
                    ParseAuthSmSRequest resMember = null;
                    // Gson throws a JsonParseException subtype on malformed JSON, which is caught
                    // here. A null result, which Gson returns for a JSON null, gets the same
                    // unknown-error dialog.
                    try {
                        resMember = g.fromJson(json, ParseAuthSmSRequest.class);
                    } catch (JsonParseException e) {
                        resMember = null;
                    }
                    if(resMember == null) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }

                    // Code-request results: 1 moves to the code step with the server's retry
                    // count. 2 and 3 finish registration without a code step. -508, -509 and -900
                    // show their own notices, and any other code shows the unknown-error notice.
                    if(resMember.getRetCode() == 1) {
                        // 전송됨
                        startAuthStep(resMember.getRetryCount());
                    }
                    else if(resMember.getRetCode() == 2 ||
                            resMember.getRetCode() == 3) {
                        completeRegistration(resMember);
                    }
                    else if(resMember.getRetCode() == -508) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_auth_blocked),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                    }
                    else if(resMember.getRetCode() == -509) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_auth_locked),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                    }
                    else if(resMember.getRetCode() == -900) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_service_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                false,
                                null,
                                null);
                    }
                    else {
                        // 알수없는 에러
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                    }
                }
                break;

                // Code-check results: 1 and 2 finish registration. -513 and -514 return to the
                // phone step after OK. -512 reports a wrong code with a retry-count message. -900
                // and any other code show a notice and leave the code step as it is.
                case 10000016:
                {
                    String json = null;
                    Bundle bundle = (Bundle) msg.obj;
                    // Same reply checks as the code request: missing bundle, missing key or empty
                    // body ends with the unknown-error dialog.
                    if(bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }
                    json = bundle.getString("MSG_BODY_DATA");

                    if(TextUtils.isEmpty(json)) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this, 
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }

                    Gson g = new Gson();
                    ParseAuthSmSRequest resMember = null;
                    try {
                        resMember = g.fromJson(json, ParseAuthSmSRequest.class);
                    } catch (JsonParseException e) {
                        resMember = null;
                    }
                    if(resMember == null) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                        return;
                    }

                    if(resMember.getRetCode() == 1) {
                        completeRegistration(resMember);
                    }
                    else if(resMember.getRetCode() == 2) {
                        completeRegistration(resMember);
                    }
                    else if(resMember.getRetCode() == -513) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_limit_exceeded1),
                                getString(ResourceIds.label_confirm),
                                null,
                                false,
                                resetStepListener,
                                null);
                    }
                    else if(resMember.getRetCode() == -514) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_limit_exceeded2),
                                getString(ResourceIds.label_confirm),
                                null,
                                false,
                                resetStepListener,
                                null);
                    }
                    else if(resMember.getRetCode() == -512) {
                        // Example: retryCount 2 formats msg_retry_format with retry_label_2.
                        // Counts outside 0 to 4 leave the message empty, and counts of 4 or more
                        // have it replaced by msg_retry_limit just below.
                        String message = "";
                        if(resMember.getRetryCount() == 0)
                            message = String.format(getString(ResourceIds.msg_retry_format), getString(ResourceIds.retry_label_0));
                        else if(resMember.getRetryCount() == 1)
                            message = String.format(getString(ResourceIds.msg_retry_format), getString(ResourceIds.retry_label_1));
                        else if(resMember.getRetryCount() == 2)
                            message = String.format(getString(ResourceIds.msg_retry_format), getString(ResourceIds.retry_label_2));
                        else if(resMember.getRetryCount() == 3)
                            message = String.format(getString(ResourceIds.msg_retry_format), getString(ResourceIds.retry_label_3));
                        else if(resMember.getRetryCount() == 4)
                            message = String.format(getString(ResourceIds.msg_retry_format), getString(ResourceIds.retry_label_4));

                        if(resMember.getRetryCount() >= MAX_STEP) {
                            // Error, back to the phone step.
                            message = getString(ResourceIds.msg_retry_limit);
                            DialogHelper.showConfirm(
                                    SimRegistActivity.this,
                                    message,
                                    getString(ResourceIds.label_confirm),
                                    null,
                                    false,
                                    resetStepListener,
                                    null);
                        }
                        else {
                            // Warning
                            DialogHelper.showConfirm(
                                    SimRegistActivity.this,
                                    message,
                                    getString(ResourceIds.label_confirm),
                                    null,
                                    true,
                                    null,
                                    null);
                        }
                    }
                    else if(resMember.getRetCode() == -900) {
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_service_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                false,
                                null,
                                null);
                    }
                    else {
                        // 알수없는 에러
                        DialogHelper.showConfirm(
                                SimRegistActivity.this,
                                getString(ResourceIds.msg_unknown_error),
                                getString(ResourceIds.label_confirm),
                                null,
                                true,
                                null,
                                null);
                    }
                }
                break;

                case MSG_RESEND_TICK:
                {
                    // Each tick refreshes the countdown label; updateResendButton posts the next
                    // tick itself while one is still needed.
                    updateResendButton();
                }
                break;
            }
        }
    };

    /**
     * Uses the primary style only when the number passes DurationFormatter's check and a country
     * is set; refreshCountry and phoneWatcher both call this to keep the button current.
     */
    private void updateNextButton() {
        String phoneNumber = getPhoneNumber();
        if(DurationFormatter.isValidPhoneNumber(phoneNumber) && !TextUtils.isEmpty(countryCode))
            ButtonStyler.applyPrimaryStyle(this, nextButton, null);
        else
            ButtonStyler.applySecondaryStyle(this, nextButton, null);
    }

    /**
     * Reads the current input. For the country whose dial code is "82" it drops a leading "82", so
     * "821012345678" becomes "1012345678"; for every other country the text is returned unchanged.
     */
    private String getPhoneNumber() {
        String phoneNumber = phoneInput.getText().toString();
        if(countryCode != null) {
            CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
            if(item != null) {
                if(item.dialCode.equals("82"))
                {
                    if(phoneNumber.startsWith("82")){
                        phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                    }
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Called from onCreate before initViews. Keys missing from the bundle yield 0 or null;
     * refreshCountry later turns a null countryCode into "", and a null phoneNumber makes
     * initTopViews read the device number again.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentStep = savedInstanceState.getInt(KEY_STEP);
        phoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER);
        authStartTime = savedInstanceState.getLong(KEY_AUTH_START_TIME);
        countryCode = savedInstanceState.getString(KEY_COUNTRY_CODE);
    }

    private void resetState() {
    }

    private void initViews() {
        initTopViews();
        initBottomViews();
    }

    private void initTopViews() {
        nextButton = findViewById(ViewIds.next_button);
        nextButton.setOnClickListener(clickListener);

        countryLayout = findViewById(ViewIds.country_layout);
        countryInfoLayout = findViewById(ViewIds.country_info_layout);
        noCountryLayout = findViewById(ViewIds.no_country_layout);
        flagImage = findViewById(ViewIds.flag_image);
        dialCodeText = findViewById(ViewIds.dial_code_text);

        // 1. 국가 설정하기.
        String simCountryCode = DeviceInfo.getSimCountryCode(this);
        // A SIM country missing from countryData.byIso2 leaves the country unset and makes the row
        // clickable. A known SIM country fills countryCode with its iso3 key, unless saved state
        // has already set it.
        if(TextUtils.isEmpty(simCountryCode) || !countryData.byIso2.containsKey(simCountryCode)) {
            countryLayout.setOnClickListener(clickListener);
        }
        else {
            if(TextUtils.isEmpty(countryCode))
                countryCode = ((CountryItem) countryData.byIso2.get(simCountryCode)).iso3;
        }

        // 2. 전화번호 설정하기.
        phoneInput = findViewById(ViewIds.phone_input);
        // Prefills only when nothing was restored. A number starting with "+" loses the dial code
        // that findByPhonePrefix matches: "+821012345678" drops "+", then the 2-character "82",
        // leaving "1012345678".
        if(TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = DeviceInfo.readLine1PhoneNumber(this);
            if(phoneNumber.startsWith("+")) {
                phoneNumber = phoneNumber.replace("+", "");
                CountryItem countryItem = countryData.findByPhonePrefix(phoneNumber);
                if(countryItem != null) {
                    int dialCodeLength = countryItem.dialCode.length();
                    phoneNumber = phoneNumber.substring(dialCodeLength, phoneNumber.length());
                    phoneNumber = phoneNumber.trim();
                }
            }
            else {
                phoneNumber = phoneNumber.trim();
            }

            if(!TextUtils.isEmpty(simCountryCode)) {
                // For a KR SIM a leading 0 is added, so "1012345678" becomes "01012345678"; a char
                // plus a String concatenates into a String.
                if(simCountryCode.equals("KR")){
                    if(!TextUtils.isEmpty(phoneNumber)) {
                        if(!phoneNumber.startsWith("0")) {
                            phoneNumber = '0' + phoneNumber;
                        }
                    }
                }
            }
        }

        // The text is set before phoneWatcher is attached, so the prefill does not fire it;
        // refreshCountry below styles the next button instead.
        if(!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            // Puts the cursor at the end so typing continues after the prefilled digits.
            phoneInput.setSelection(phoneInput.length());
        }

        // 3. 국가값 저장
        refreshCountry();

        // 4. 전화번호 텍스트 감지
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    /**
     * The resend button gets no listener here; updateResendButton attaches clickListener only
     * after the countdown ends.
     */
    private void initBottomViews() {
        sendButton = findViewById(ViewIds.send_button);
        sendButton.setOnClickListener(clickListener);
        resendButton = findViewById(ViewIds.resend_button);
        codeInput = findViewById(ViewIds.code_input);
        codeInput.addTextChangedListener(codeWatcher);
        hintText = findViewById(ViewIds.hint_text);
    }

    /**
     * Every step change goes through here so the layouts, title and countdown loop follow
     * currentStep.
     */
    private void setStep(int step) {
        currentStep = step;
        updateStepViews();
    }

    /**
     * Phone step: restores the plain title, clears the code and removes pending ticks, which ends
     * the countdown loop. Code step: refreshes the resend button first, which starts the tick loop
     * if the countdown is still running.
     */
    private void updateStepViews() {
        if(currentStep == STEP_PHONE) {
            ((CommonCenterAppBar)findViewById(ViewIds.app_bar)).setTitleText(getString(ResourceIds.title_sim_regist));
            codeInput.setText("");
            findViewById(ViewIds.phone_step_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.code_step_layout).setVisibility(View.GONE);
            handler.removeMessages(MSG_RESEND_TICK);
        }
        else {
            updateResendButton();
            findViewById(ViewIds.phone_step_layout).setVisibility(View.GONE);
            findViewById(ViewIds.code_step_layout).setVisibility(View.VISIBLE);
        }
    }

    private void updateResendButton() {
        // With no code request yet there is nothing to count down, so resend stays disabled
        // without a label change.
        if(authStartTime == 0L) {
            resendButton.setOnClickListener(null);
            ButtonStyler.applySecondaryStyle(this, resendButton, null);
        }
        else {
            long currentTime = System.currentTimeMillis();
            long diffTime = currentTime - authStartTime;
            // Past 60 s, resend is enabled. Otherwise, for example, 12,345 ms elapsed gives count
            // 12 and remaining 48, shown as the resend label plus "(48s)". At exactly 60,000 ms
            // the check has not yet passed, so "(0s)" shows for one tick.
            if(diffTime > AUTH_TIMEOUT_MS) {
                resendButton.setText(getString(ResourceIds.label_resend));
                resendButton.setOnClickListener(clickListener);
                ButtonStyler.applyPrimaryStyle(this, resendButton, null);
            }
            else {
                int count = (int)(diffTime / 1000L);
                int remaining = 60 - count; 
                String label = String.format("%s (%ds)",
                        getString(ResourceIds.label_resend), remaining);
                resendButton.setText(label);
                resendButton.setOnClickListener(null);
                ButtonStyler.applySecondaryStyle(this, resendButton, null);

                // Reposting every 100 ms keeps the seconds label fresh. The loop continues only in
                // the code step and ends on the first tick past the timeout, because that branch
                // posts nothing.
                if(currentStep == STEP_CODE)
                    handler.sendEmptyMessageDelayed(MSG_RESEND_TICK, 100L);
            }
        }
    }

    private void refreshCountry() {
        // A null can come from restoreState or from a country result without the extra; it is
        // turned into "" before the lookup.
        if(countryCode == null)
            countryCode = "";

        CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);
        if(item != null) {
            flagImage.setImageResource(countryData.getRegionId(item.iso3));
            dialCodeText.setText("+" + item.dialCode);
            noCountryLayout.setVisibility(View.GONE);
            countryInfoLayout.setVisibility(View.VISIBLE);

            // KOR gives the next button label_korean; every other country, or none, gives
            // label_default.
            if(item.iso3.equals("KOR")) {
                nextButton.setText(getString(ResourceIds.label_korean));
            }
            else {
                nextButton.setText(getString(ResourceIds.label_default));
            }
        }
        else {
            noCountryLayout.setVisibility(View.VISIBLE);
            countryInfoLayout.setVisibility(View.GONE);
            nextButton.setText(getString(ResourceIds.label_default));
        }

        // Restyles the next button, because its active state depends on countryCode as well as the
        // number.
        updateNextButton();
    }

    /**
     * Called on result code 1 of the code request. Clears any old code, starts the 60 s resend
     * countdown from now, and sets the title by retryCount: 1 to 4 add step_title_1 to
     * step_title_4, and any other count keeps the plain title.
     */
    private void startAuthStep(int retryCount) {
        codeInput.setText("");
        authStartTime = System.currentTimeMillis();
        CommonCenterAppBar appbar = findViewById(ViewIds.app_bar);
        if(retryCount == 1) {
            appbar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.title_sim_regist), getString(ResourceIds.step_title_1)));
        }
        else if(retryCount == 2) {
            appbar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.title_sim_regist), getString(ResourceIds.step_title_2)));
        }
        else if(retryCount == 3) {
            appbar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.title_sim_regist), getString(ResourceIds.step_title_3)));
        }
        else if(retryCount == 4) {
            appbar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.title_sim_regist), getString(ResourceIds.step_title_4)));
        }
        else {
            appbar.setTitleText(getString(ResourceIds.title_sim_regist));
        }

        // At MAX_STEP or more the resend button is hidden, so the user can only type the code or
        // go back.
        if(retryCount >= MAX_STEP) {
            hintText.setText(getString(ResourceIds.label_description));
            resendButton.setVisibility(View.GONE);
        }
        else {
            hintText.setText(getString(ResourceIds.label_description));
            resendButton.setVisibility(View.VISIBLE);
        }

        // Switching to the code step also calls updateResendButton, which starts the countdown
        // ticks.
        setStep(STEP_CODE);
    }

    /**
     * Final step for a successful reply to either request. Stores the SIM serial, sets the CLI end
     * date to -1 and its dialog flag to false, cancels the MyAlarmReceiver alarm, saves the dial
     * code, the typed number and its sync format, then closes. It requires countryCode to resolve
     * to a country, because item.dialCode is read directly.
     */
    private void completeRegistration(ParseAuthSmSRequest resMember) {
        DeviceInfo.saveSimSerialNumber(SimRegistActivity.this);
        CountryItem item = (CountryItem) countryData.byIso3.get(countryCode);

        SettingsStore.setCliEndDate(this, -1L);
        SettingsStore.setCliEndDialog(this, false);
        MyAlarmReceiver.cancelAlarm(this);

        // Save the used number.
        DeviceInfo.saveUsedCountryCode(null, SimRegistActivity.this, item.dialCode);
        DeviceInfo.saveUsedPhoneNumber(null, SimRegistActivity.this, getPhoneNumber());

        // Save the sync number.
        DeviceInfo.saveSyncPhoneNumber(null, SimRegistActivity.this,
                DurationFormatter.toSyncFormat(getPhoneNumber()));

        finish();
    }

    /**********************************************************
     * override function.
     ***********************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_COUNTRY changes the country. The COUNTRY_ID extra is used
        // as a byIso3 key, and refreshCountry redraws the row and the next button.
        if(resultCode != RESULT_OK)
            return;

        if(requestCode == REQUEST_COUNTRY) {
            countryCode = data.getStringExtra("COUNTRY_ID");
            refreshCountry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state before initViews so the restored country and number take precedence over
        // the SIM and device defaults.
        if(savedInstanceState != null)
            restoreState(savedInstanceState);
        else
            resetState();

        setContentView(LayoutRes.sim_regist);
        ((CommonCenterAppBar)findViewById(ViewIds.app_bar)).setCommonTitleBar(
                this,
                DrawableIds.res_upper_c,
                -1,
                "",
                getString(ResourceIds.title_sim_regist),
                backListener
        );

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // A repeat count of 0 acts once per press, not on the auto-repeats of a held key. The
            // method returns false whether or not the key was acted on.
            if(event.getRepeatCount() == 0){
                if(currentStep == STEP_PHONE) {
                    finish();
                }else{
                    setStep(STEP_PHONE);
                }
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
        resetState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown loop while paused; onResume restarts it through updateStepViews.
        handler.removeMessages(MSG_RESEND_TICK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so a restored code step shows its layout and resumes the
        // countdown from the saved authStartTime.
        updateStepViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STEP, currentStep);
        // Saves the phoneNumber field, which holds the prefilled value rather than the current
        // input text.
        outState.putString(KEY_PHONE_NUMBER, phoneNumber);
        outState.putLong(KEY_AUTH_START_TIME, authStartTime);
        outState.putString(KEY_COUNTRY_CODE, countryCode);
    }
}
