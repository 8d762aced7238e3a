/*
 * Runs a two-step account ID lookup screen. In the first step the user picks a country, or gets it
 * from the SIM, and enters a phone number, then asks the server to send a code. In the second step
 * the user submits a 4-digit code and receives the matching IDs. currentStep chooses which layout
 * is visible, and outside state restoration it changes only through setStep, which also refreshes
 * the views. Both server calls go through FormSendTask, whose replies return to timerHandler as
 * messages 10000023 (code request) and 10000024 (code check). The same handler runs a 100 ms tick
 * that counts down the resend lockout from authStartTime. Found IDs go to FindIdCompleteActivity,
 * and its result is either returned to the caller or forwarded to LoginActivity, depending on
 * fromLoginPage.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import app.device.ButtonStyler;
import app.device.DeviceInfo;
import app.device.DurationFormatter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.socket.parse.auth.ParseFindIdResponse;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

/**
 * 아이디 찾기 화면.
 */
public class FindIdActivity extends BaseFragmentActivity {
    /**
     * Request code for CountrySelectActivity, matched again in onActivityResult; the literal 1004
     * plays the same role for FindIdCompleteActivity.
     */
    private final int countrySelectRequestCode = 1001;
    /**
     * Number of characters the code field must hold before the verify button gets its primary
     * style and before a click on it sends anything.
     */
    private final int authCodeLength = 4;
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; the caller flag is stored under
     * the literal "FIND_ID_IS_LOGIN_PAGE", the same key read from the launching intent.
     */
    private final String saveStepKey = "SAVE_STEP";
    private final String saveNationIdKey = "SAVE_NATION_UNIQUE_ID";
    private final String savePhoneNumberKey = "SAVE_PHONE_NUMBER";
    private final String saveAuthStartTimeKey = "SAVE_AUTH_START_TIME";
    /**
     * Resend lockout of 60,000 ms, measured from authStartTime in updateResendTimer.
     */
    private final long resendLimitMillis = 1 * 60 * 1000L;
    /**
     * Message id for the countdown tick; it shares timerHandler's switch with the two reply ids,
     * so it must stay distinct from them.
     */
    private final int timerTickMessage = 100001;
    /**
     * Step values; refreshStepViews shows the phone layout for 0 and the code layout for anything
     * else.
     */
    private final int stepPhoneInput = 0;
    private final int stepAuthCodeInput = 1;
    private int currentStep = stepPhoneInput;
    /**
     * ISO3 key into countryData.byIso3; empty means no country chosen, which keeps the next button
     * in its secondary style and stops the next click before any request.
     */
    private String countryId = "";
    /**
     * Holds only the prefilled or restored number; typing does not update it, because the click
     * handlers read the input box through getNormalizedPhone.
     */
    private String phoneNumber = "";
    /**
     * Wall-clock millis of the last successful code request; 0 means no session has started, which
     * leaves the resend button without a click listener.
     */
    private long authStartTime = 0;
    /**
     * When true, the found ID is handed back to the calling screen; when false, LoginActivity is
     * opened with it.
     */
    private boolean fromLoginPage = false;
    private EditText phoneInput = null;
    private Button nextButton = null;
    private LinearLayout countryLayout = null;
    private LinearLayout selectedCountryLayout = null;
    private RelativeLayout emptyCountryLayout = null;
    private ImageView flagImage = null;
    private TextView dialCodeText = null;
    private Button requestAuthButton = null;
    private Button resendButton = null;
    private EditText authCodeInput = null;
    private TextView hintText = null;
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Restyles the next button on every edit, so its look follows the validity of the
            // number and the chosen country.
            updateNextButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher authCodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String value = authCodeInput.getText().toString();

            // Wide letter spacing applies as soon as one digit is typed and returns to the narrow
            // spacing once the field is empty again.
            if (value.length() > 0) {
                authCodeInput.setLetterSpacing(0.5f);
            } else {
                authCodeInput.setLetterSpacing(0.05f);
            }

            // Exactly authCodeLength characters, for example "1234", gives the primary style; 3 or
            // 5 characters fall back to secondary. Styling does not block clicks, so the click
            // handler checks the length again.
            if (value.length() == authCodeLength)
                ButtonStyler.applyPrimaryStyle(FindIdActivity.this, requestAuthButton, null);
            else
                ButtonStyler.applySecondaryStyle(FindIdActivity.this, requestAuthButton, null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Used only by the unsupported-network dialog, so that pressing OK closes the screen.
     */
    private ConfirmDialog.ConfirmListener finishCallback = new ConfirmDialog.ConfirmListener() {

        @Override
        public void onOk(Object e) {
            finish();
        }

        @Override
        public void onCancel(Object e) {

        }
    };
    /**
     * One listener serves the country picker, next, verify and resend buttons; each branch tests
     * the clicked view id on its own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == ViewIds.country_layout) {

                Intent intent = new Intent(FindIdActivity.this, CountrySelectActivity.class);
                intent.putExtra("INTENT_EXTRA_SERVICE", true);
                // The chosen ISO3 id comes back in onActivityResult under the "COUNTRY_ID" extra.
                startActivityForResult(intent, countrySelectRequestCode);
            }

            if (v.getId() == ViewIds.next_button) {

                // The general validity test runs on the number as getNormalizedPhone returns it,
                // while the Korean prefix rules below run on its toSyncFormat result.
                String phoneNumber = getNormalizedPhone();

                if (DurationFormatter.isValidPhoneNumber(phoneNumber) && !TextUtils.isEmpty(countryId)) {

                    // When getNetworkMode returns "1", no request is made and the dialog's OK
                    // closes the screen through finishCallback.
                    if (DeviceInfo.getNetworkMode(FindIdActivity.this).equals("1")) {
                        DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.find_id_not_supported), FindIdActivity.this.getString(ResourceIds.confirm), null, false, finishCallback, null);
                    } else {

                        // An unknown country ends the click silently, with no dialog.
                        CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

                        if (country == null)
                            return;

                        String normalizedPhone = DurationFormatter.toSyncFormat(phoneNumber);

                        // Korean numbers are checked after toSyncFormat. A number starting
                        // with 10 must have exactly 10 digits. Numbers starting with 11, 16, 17,
                        // 18 or 19 may have 9 or 10 digits, and any other prefix is rejected. For
                        // example, "1012345678" passes and "101234567" does not.
                        if (country.dialCode.equals("82")) {

                            if (normalizedPhone.startsWith("10") || normalizedPhone.startsWith("11") || normalizedPhone.startsWith("16") || normalizedPhone.startsWith("18") || normalizedPhone.startsWith("17") || normalizedPhone.startsWith("19")) {

                                if (normalizedPhone.startsWith("10")) {

                                    if (normalizedPhone.length() != 10) {
                                        DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.invalid_phone_number), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                        return;
                                    }
                                }

                                // A 10-prefixed number that passed the length check above also
                                // reaches this test, but its prefix keeps the condition false. For
                                // example, "1612345" has 7 digits and is rejected here.
                                if (normalizedPhone.length() != 9 && normalizedPhone.length() != 10 && (normalizedPhone.startsWith("11") || normalizedPhone.startsWith("16") || normalizedPhone.startsWith("18") || normalizedPhone.startsWith("17") || normalizedPhone.startsWith("19"))) {
                                    DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.invalid_phone_number), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                    return;
                                }

                            } else {
                                DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.invalid_phone_number), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                return;
                            }
                        }

                        // The dialog shows the number as returned by getNormalizedPhone, without
                        // toSyncFormat. resendCallback reads the phone field again when OK
                        // is pressed and does not use the payload passed here.
                        String confirmMessage = String.format("%s\n\n(+%s) %s\n", FindIdActivity.this.getString(ResourceIds.auth_request_confirm), country.dialCode, phoneNumber);
                        // Pressing OK runs resendCallback, which sends the code request; cancel
                        // leaves the user on the phone step.
                        DialogHelper.showConfirm(FindIdActivity.this, confirmMessage, FindIdActivity.this.getString(ResourceIds.confirm), FindIdActivity.this.getString(ResourceIds.cancel), true, resendCallback, phoneNumber);
                    }
                }
            }

            if (v.getId() == ViewIds.request_auth_button) {

                // Stops clicks while the code is incomplete, since the button is only restyled and
                // never disabled.
                if (authCodeInput.getText().toString().length() != authCodeLength)
                    return;

                CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

                if (country == null)
                    return;

                String phoneNumber = getNormalizedPhone();

                // Sends the dial code, the sync-formatted number and the typed code. The reply
                // reaches timerHandler as message 10000024 within the 15-second timeout set below.
                Map params = ApiParams.buildRegistrationWithAuthParams(FindIdActivity.this, country.dialCode, DurationFormatter.toSyncFormat(phoneNumber), authCodeInput.getText().toString());
                FormSendTask apiQuery = new FormSendTask(getLoadingDialog(), timerHandler, 10000024, FindIdActivity.this, params);
                apiQuery.setTimeout(15000L);
                apiQuery.startTask(ApiParams.ApiUrls.idSearchArsResponseUrl());
            }

            // This branch is reachable only after updateResendTimer attaches clickListener at the
            // end of the lockout. It confirms the number again without the Korean prefix checks
            // and sends the request through resendCallback, like the first request.
            if (v.getId() == ViewIds.resend_button) {

                String phoneNumber = getNormalizedPhone();
                String confirmMessage = "";
                CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

                // Without a country match, the confirmation shows the bare number without the
                // "(+code)" prefix.
                if (country != null)
                    confirmMessage = String.format("%s\n\n(+%s) %s\n", FindIdActivity.this.getString(ResourceIds.auth_request_confirm), country.dialCode, phoneNumber);
                else
                    confirmMessage = String.format("%s\n\n%s\n", FindIdActivity.this.getString(ResourceIds.auth_request_confirm), phoneNumber);

                DialogHelper.showConfirm(FindIdActivity.this, confirmMessage, FindIdActivity.this.getString(ResourceIds.confirm), FindIdActivity.this.getString(ResourceIds.cancel), true, resendCallback, phoneNumber);
            }
        }
    };
    /**
     * Shared by the first request and every resend. Its reply arrives as message 10000023, whose
     * success path starts a new session and so restarts the countdown.
     */
    private ConfirmDialog.ConfirmListener resendCallback = new ConfirmDialog.ConfirmListener() {

        @Override
        public void onOk(Object e) {

            CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

            if (country == null)
                return;

            String phoneNumber = getNormalizedPhone();

            // Uses the same dial code and sync-formatted number as the verify call, without a
            // code; the payload passed to onOk is ignored.
            Map params = ApiParams.buildRegistrationParams(FindIdActivity.this, country.dialCode, DurationFormatter.toSyncFormat(phoneNumber));
            FormSendTask apiQuery = new FormSendTask(getLoadingDialog(), timerHandler, 10000023, FindIdActivity.this, params);
            apiQuery.setTimeout(15000L);
            apiQuery.startTask(ApiParams.ApiUrls.idSearchArsRequestUrl());
        }

        @Override
        public void onCancel(Object e) {

        }
    };
    /**
     * Applies the same back rule as titleBarListener and onKeyDown: on the code step it returns to
     * the phone step, and on the phone step it closes the screen.
     */
    private DialogCallback backListener = new DialogCallback() {

        @Override
        public void onConfirm() {

            if (currentStep == stepPhoneInput)
                finish();
            else
                setStep(stepPhoneInput);
        }

        @Override
        public void onDismiss() {

        }
    };
    /**
     * Used after outcomes that end the current session, so pressing OK returns the user to phone
     * entry.
     */
    private ConfirmDialog.ConfirmListener resetStepCallback = new ConfirmDialog.ConfirmListener() {

        @Override
        public void onOk(Object e) {
            setStep(stepPhoneInput);
        }

        @Override
        public void onCancel(Object e) {

        }
    };
    /**
     * Bound to the main looper, so tick and reply handling update views on the UI thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case timerTickMessage:
                    // Each tick may schedule the next one from inside updateResendTimer, which
                    // forms a self-repeating chain.
                    updateResendTimer();
                    break;
                case 10000023:
                    // Any missing layer ends in the request_failed dialog: a null bundle, no
                    // MSG_BODY_DATA key, an empty body, or JSON that fails to parse.
                    Bundle bundle = (Bundle) msg.obj;

                    if (bundle != null) {

                        if (bundle.containsKey("MSG_BODY_DATA")) {

                            String response = bundle.getString("MSG_BODY_DATA");

                            if (!TextUtils.isEmpty(response)) {

                                Gson gson = new Gson();
                                ParseAuthSmSRequest result = null;
                                try {
                                    // A JsonParseException becomes null, which sends the reply
                                    // down the request_failed path.
                                    result = gson.fromJson(response, ParseAuthSmSRequest.class);
                                } catch (JsonParseException e) {
                                    result = null;
                                }

                                if (result != null) {

                                    switch (result.getRetCode()) {
                                        case 1: {
                                            // Success starts the code step with the server's retry
                                            // count, which decides the title suffix and whether
                                            // resend stays available.
                                            beginAuthSession(result.getRetryCount());
                                            break;
                                        }
                                        case -508: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.not_member), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                            break;
                                        }
                                        case -509: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.sms_not_available), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                            break;
                                        }
                                        case -900: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.dropped_service), FindIdActivity.this.getString(ResourceIds.confirm), null, false, null, null);
                                            break;
                                        }
                                        default: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                            break;
                                        }
                                    }
                                } else {
                                    DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                }
                            } else {
                                DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                            }
                        } else {
                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                        }
                    } else {
                        DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                    }

                    break;
                case 10000024:
                    // Reply to the code check, unpacked with the same layered null and parse
                    // checks as the code request.
                    Bundle bundle2 = (Bundle) msg.obj;

                    if (bundle2 != null) {

                        if (bundle2.containsKey("MSG_BODY_DATA")) {

                            String response = bundle2.getString("MSG_BODY_DATA");

                            if (!TextUtils.isEmpty(response)) {

                                Gson gson = new Gson();
                                ParseFindIdResponse result = null;
                                try {
                                    result = gson.fromJson(response, ParseFindIdResponse.class);
                                } catch (JsonParseException e) {
                                    result = null;
                                }

                                if (result != null) {

                                    switch (result.getRetCode()) {
                                        case 1: {
                                            // showFoundIds still checks that the returned list
                                            // holds at least one ID.
                                            showFoundIds(result);
                                            break;
                                        }
                                        case -556: {
                                            // No match, the agreement error and expiry all end the
                                            // session; OK returns to the phone step through
                                            // resetStepCallback.
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.no_matching_id), FindIdActivity.this.getString(ResourceIds.confirm), null, false, resetStepCallback, null);
                                            break;
                                        }
                                        case -513: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.invalid_agreement), FindIdActivity.this.getString(ResourceIds.confirm), null, false, resetStepCallback, null);
                                            break;
                                        }
                                        case -514: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.auth_expired), FindIdActivity.this.getString(ResourceIds.confirm), null, false, resetStepCallback, null);
                                            break;
                                        }
                                        case -512: {

                                            String errorMessage = "";

                                            // Retry counts from 0 to 4 each put their own text
                                            // into the auth_code_mismatch format; for example, a
                                            // count of 2 uses retry_count_2.
                                            if (result.getRetryCount() == 0)
                                                errorMessage = String.format(FindIdActivity.this.getString(ResourceIds.auth_code_mismatch), FindIdActivity.this.getString(ResourceIds.retry_count_0));
                                            else if (result.getRetryCount() == 1)
                                                errorMessage = String.format(FindIdActivity.this.getString(ResourceIds.auth_code_mismatch), FindIdActivity.this.getString(ResourceIds.retry_count_1));
                                            else if (result.getRetryCount() == 2)
                                                errorMessage = String.format(FindIdActivity.this.getString(ResourceIds.auth_code_mismatch), FindIdActivity.this.getString(ResourceIds.retry_count_2));
                                            else if (result.getRetryCount() == 3)
                                                errorMessage = String.format(FindIdActivity.this.getString(ResourceIds.auth_code_mismatch), FindIdActivity.this.getString(ResourceIds.retry_count_3));
                                            else if (result.getRetryCount() == 4)
                                                errorMessage = String.format(FindIdActivity.this.getString(ResourceIds.auth_code_mismatch), FindIdActivity.this.getString(ResourceIds.retry_count_4));

                                            // At 4 or more the session ends with the exceeded
                                            // dialog and a reset to the phone step. Below 4 the
                                            // user stays on the code step and can try again.
                                            if (result.getRetryCount() >= 4) {
                                                DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.auth_retry_exceeded), FindIdActivity.this.getString(ResourceIds.confirm), null, false, resetStepCallback, null);
                                            } else {
                                                DialogHelper.showConfirm(FindIdActivity.this, errorMessage, FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                            }

                                            break;
                                        }
                                        case -900: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.dropped_service), FindIdActivity.this.getString(ResourceIds.confirm), null, false, null, null);
                                            break;
                                        }
                                        default: {
                                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                            break;
                                        }
                                    }
                                } else {
                                    DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                                }
                            } else {
                                DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                            }
                        } else {
                            DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                        }
                    } else {
                        DialogHelper.showConfirm(FindIdActivity.this, FindIdActivity.this.getString(ResourceIds.request_failed), FindIdActivity.this.getString(ResourceIds.confirm), null, true, null, null);
                    }

                    break;
            }
        }

    };
    /**
     * Back arrow in the title bar: on the code step it returns to the phone step, and on the phone
     * step it closes the screen.
     */
    private BaseFragmentActivity.DialogCallback titleBarListener = new DialogCallback() {

        @Override
        public void onConfirm() {

            if (currentStep == stepPhoneInput)
                finish();
            else
                setStep(stepPhoneInput);
        }

        @Override
        public void onDismiss() {

        }
    };

    // 버튼 활성화 상태를 갱신합니다.
    private void updateNextButtonState() {
        // Changes only the styling. It is called from the phone watcher and from
        // updateCountrySelection, and the next click repeats the same test before doing anything.
        String phoneNumber = getNormalizedPhone();

        if (DurationFormatter.isValidPhoneNumber(phoneNumber) && !TextUtils.isEmpty(countryId)) {
            ButtonStyler.applyPrimaryStyle(this, nextButton, null);
        } else {
            ButtonStyler.applySecondaryStyle(this, nextButton, null);
        }
    }

    // 찾은 아이디 목록을 보여줍니다.
    private void showFoundIds(ParseFindIdResponse result) {

        // A null or empty list is treated as no match, and the dialog sends the user back to the
        // phone step.
        if (result.getUserIdList() != null && result.getUserIdList().size() != 0) {

            Intent intent = new Intent(this, FindIdCompleteActivity.class);

            ArrayList<String> userIdList = new ArrayList<String>();

            // Copies only the ID strings; two entries yield a two-element list under
            // "EXTRA_ID_LIST".
            for (int i = 0; i < result.getUserIdList().size(); i++) {
                userIdList.add(result.getUserIdList().get(i).getUserId());
            }

            intent.putStringArrayListExtra("EXTRA_ID_LIST", userIdList);
            // Request code 1004 is matched in onActivityResult to route the chosen ID.
            startActivityForResult(intent, 1004);
        } else {
            DialogHelper.showConfirm(this, this.getString(ResourceIds.no_matching_id), this.getString(ResourceIds.confirm), null, false, resetStepCallback, null);
        }
    }

    // 입력된 전화번호를 서버 전송용 형식으로 정리합니다.
    private String getNormalizedPhone() {

        String phoneNumber = phoneInput.getText().toString();

        // For Korea, a leading "82" typed into the field is dropped, so "821012345678" becomes
        // "1012345678". Other countries, and numbers such as "01012345678", come back exactly as
        // typed.
        if (countryId != null) {

            CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

            if (country != null) {

                if (country.dialCode.equals("82")) {

                    if (phoneNumber.startsWith("82"))
                        phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                }
            }
        }

        return phoneNumber;
    }

    // 전화번호 입력 화면과 인증번호 입력 화면을 초기화합니다.
    private void initViews() {
        // Phone-step binding runs first; both steps' views are bound once here, and
        // refreshStepViews later only switches their visibility.
        bindPhoneStepViews();
        bindAuthStepViews();
    }

    // 전화번호 입력 화면을 바인딩합니다.
    private void bindPhoneStepViews() {
        // nextButton must be bound before updateCountrySelection runs at the end of this method,
        // because that call sets its text and style.
        nextButton = findViewById(ViewIds.next_button);
        nextButton.setOnClickListener(clickListener);

        countryLayout = findViewById(ViewIds.country_layout);
        selectedCountryLayout = findViewById(ViewIds.selected_country_layout);
        emptyCountryLayout = findViewById(ViewIds.empty_country_layout);
        flagImage = findViewById(ViewIds.flag_image);
        dialCodeText = findViewById(ViewIds.dial_code_text);

        // A SIM country found in byIso2 fixes the country and leaves the picker without a click
        // listener. Otherwise the picker opens CountrySelectActivity.
        String simCountryCode = DeviceInfo.getSimCountryCode(this);

        if (!TextUtils.isEmpty(simCountryCode) && countryData.byIso2.containsKey(simCountryCode)) {

            // A restored countryId takes priority over the SIM country.
            if (TextUtils.isEmpty(countryId)) {
                CountryItem country = (CountryItem) countryData.byIso2.get(simCountryCode);
                countryId = country.iso3;
            }
        } else {
            countryLayout.setOnClickListener(clickListener);
        }

        phoneInput = findViewById(ViewIds.phone_input);

        // The number is prefilled from the device only when no saved number exists. For example,
        // "+821012345678" has its "+" removed, and if findByPhonePrefix matches dial code "82", it
        // becomes "1012345678". With a KR SIM it then becomes "01012345678".
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = DeviceInfo.readLine1PhoneNumber(this);

            if (phoneNumber.startsWith("+")) {
                phoneNumber = phoneNumber.replace("+", "");
                CountryItem country = countryData.findByPhonePrefix(phoneNumber);

                if (country != null)
                    phoneNumber = phoneNumber.substring(country.dialCode.length(), phoneNumber.length()).trim();
            } else {
                phoneNumber = phoneNumber.trim();
            }

            // With a KR SIM, a missing leading 0 is added; for example, "1012345678" becomes
            // "01012345678", while a number already starting with 0 is kept.
            if (!TextUtils.isEmpty(simCountryCode) && simCountryCode.equals("KR")) {
                if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.startsWith("0"))
                    phoneNumber = "0" + phoneNumber;
            }
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            // Places the cursor after the prefilled digits.
            phoneInput.setSelection(phoneInput.length());
        }

        updateCountrySelection();
        // The watcher is attached after setText, so the prefill does not trigger it;
        // updateCountrySelection has already styled the button.
        phoneInput.addTextChangedListener(phoneTextWatcher);
    }

    // 인증번호 입력 화면을 바인딩합니다.
    private void bindAuthStepViews() {
        // resendButton gets no listener here; updateResendTimer attaches and removes it as the
        // lockout starts and ends.
        requestAuthButton = findViewById(ViewIds.request_auth_button);
        requestAuthButton.setOnClickListener(clickListener);
        resendButton = findViewById(ViewIds.resend_button);

        authCodeInput = findViewById(ViewIds.auth_code_input);
        authCodeInput.addTextChangedListener(authCodeTextWatcher);
        hintText = findViewById(ViewIds.hint_text);
    }

    // 저장된 화면 상태를 복원합니다.
    private void restoreState(Bundle savedInstanceState) {

        // fromLoginPage defaults to false when the saved bundle lacks the key; the other values
        // come from the keys written in onSaveInstanceState.
        currentStep = savedInstanceState.getInt(saveStepKey);
        phoneNumber = savedInstanceState.getString(savePhoneNumberKey);
        authStartTime = savedInstanceState.getLong(saveAuthStartTimeKey);
        countryId = savedInstanceState.getString(saveNationIdKey);
        fromLoginPage = savedInstanceState.getBoolean("FIND_ID_IS_LOGIN_PAGE", false);
    }

    // 새 인증 세션을 시작합니다.
    private void beginAuthSession(int retryCount) {
        // Clearing the field also restyles the verify button to secondary through
        // authCodeTextWatcher.
        authCodeInput.setText("");
        // A fresh start time restarts the 60-second lockout once setStep reaches
        // updateResendTimer.
        authStartTime = System.currentTimeMillis();

        CommonCenterAppBar titleBar = findViewById(ViewIds.title_bar);

        // Counts 1 to 4 append their retry text; for example, 2 gives "<title> ( <retry 2 text> )
        // ". Any other count shows the plain title.
        if (retryCount == 1) {
            titleBar.setTitleText(String.format("%s ( %s ) ", FindIdActivity.this.getString(ResourceIds.find_id_title), FindIdActivity.this.getString(ResourceIds.title_retry_1)));
        } else if (retryCount == 2) {
            titleBar.setTitleText(String.format("%s ( %s ) ", FindIdActivity.this.getString(ResourceIds.find_id_title), FindIdActivity.this.getString(ResourceIds.title_retry_2)));
        } else if (retryCount == 3) {
            titleBar.setTitleText(String.format("%s ( %s ) ", FindIdActivity.this.getString(ResourceIds.find_id_title), FindIdActivity.this.getString(ResourceIds.title_retry_3)));
        } else if (retryCount == 4) {
            titleBar.setTitleText(String.format("%s ( %s ) ", FindIdActivity.this.getString(ResourceIds.find_id_title), FindIdActivity.this.getString(ResourceIds.title_retry_4)));
        } else {
            titleBar.setTitleText(FindIdActivity.this.getString(ResourceIds.find_id_title));
        }


        // At 4 or more the resend button is hidden and the hint switches to the text for that
        // case.
        if (retryCount >= 4) {
            hintText.setText(this.getString(ResourceIds.auth_hint_no_resend));
            resendButton.setVisibility(View.GONE);
        } else {
            hintText.setText(this.getString(ResourceIds.auth_hint));
            resendButton.setVisibility(View.VISIBLE);
        }

        // setStep leads to refreshStepViews and then updateResendTimer, which starts the tick
        // chain.
        setStep(stepAuthCodeInput);
    }

    // 국가 선택 상태를 갱신합니다.
    private void updateCountrySelection() {

        // A null from restored state or from the COUNTRY_ID extra becomes empty, so the lookup and
        // the isEmpty checks work.
        if (countryId == null)
            countryId = "";

        CountryItem country = (CountryItem) countryData.byIso3.get(countryId);

        if (country != null) {
            // Both branches set the same button text; only the layouts' visibility differs.
            flagImage.setImageResource(countryData.getRegionId(country.iso3));
            dialCodeText.setText("+" + country.dialCode);
            emptyCountryLayout.setVisibility(View.GONE);
            selectedCountryLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getString(ResourceIds.next));
        } else {
            emptyCountryLayout.setVisibility(View.VISIBLE);
            selectedCountryLayout.setVisibility(View.GONE);
            nextButton.setText(getString(ResourceIds.next));
        }

        // The next button is restyled here because its validity also depends on the country.
        updateNextButtonState();
    }

    // 재전송 타이머 상태를 갱신합니다.
    private void updateResendTimer() {

        // No session yet, so resend stays unclickable and no tick is scheduled.
        if (authStartTime == 0) {
            resendButton.setOnClickListener(null);
            ButtonStyler.applySecondaryStyle(this, resendButton, null);
        } else {

            long elapsedTime = System.currentTimeMillis() - authStartTime;

            // The test is strictly greater, so at exactly 60,000 ms elapsed the button shows
            // "(0s)" and one more tick follows.
            if (elapsedTime > resendLimitMillis) {
                resendButton.setText(this.getString(ResourceIds.resend));
                resendButton.setOnClickListener(clickListener);
                ButtonStyler.applyPrimaryStyle(this, resendButton, null);
            } else {
                // For example, with 12,345 ms elapsed, 60 - 12 = 48, so the label reads "<resend>
                // (48s)".
                int remainingSeconds = (int) (resendLimitMillis / 1000) - (int) (elapsedTime / 1000);
                resendButton.setText(String.format("%s (%ds)", this.getString(ResourceIds.resend), remainingSeconds));
                resendButton.setOnClickListener(null);
                ButtonStyler.applySecondaryStyle(this, resendButton, null);

                // A tick is scheduled every 100 ms only while on the code step; once the lockout
                // passes, no further tick is posted.
                if (currentStep == stepAuthCodeInput)
                    timerHandler.sendEmptyMessageDelayed(timerTickMessage, 100);
            }
        }
    }

    // 현재 단계에 맞는 화면만 보입니다.
    private void refreshStepViews() {

        // Going back to phone entry clears the code and cancels pending ticks; authStartTime is
        // kept, so the lockout continues if the code step is shown again.
        if (currentStep == stepPhoneInput) {

            CommonCenterAppBar titleBar = findViewById(ViewIds.title_bar);
            titleBar.setTitleText(this.getString(ResourceIds.find_id_title));
            authCodeInput.setText("");
            findViewById(ViewIds.phone_step_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.auth_step_layout).setVisibility(View.GONE);
            timerHandler.removeMessages(timerTickMessage);
        } else {
            // Entering the code step refreshes the resend label at once and restarts the tick
            // chain.
            updateResendTimer();
            findViewById(ViewIds.phone_step_layout).setVisibility(View.GONE);
            findViewById(ViewIds.auth_step_layout).setVisibility(View.VISIBLE);
        }
    }

    // 화면 단계를 설정합니다.
    private void setStep(int step) {
        // Always followed by a view refresh, so the layout matches currentStep.
        currentStep = step;
        refreshStepViews();
    }

    // 다른 화면 실행 결과를 처리합니다.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == countrySelectRequestCode) {
            // The returned ISO3 id replaces countryId and updates the flag, the dial code and the
            // next button.
            countryId = data.getStringExtra("COUNTRY_ID");
            updateCountrySelection();
        } else if (requestCode == 1004) {
            if (data != null && data.hasExtra("FIND_ID_INTENT_KEY")) {

                String result = data.getStringExtra("FIND_ID_INTENT_KEY");

                // A caller that flagged a login page gets the ID back as this screen's result.
                // Otherwise LoginActivity is started with the ID, and this screen closes either
                // way.
                if (fromLoginPage) {
                    Intent intent = new Intent();
                    intent.putExtra("FIND_ID_INTENT_KEY", result);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("EXTRA_LOGIN_ID", result);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Without an ID in the result, the screen closes.
                finish();
            }
        }
    }

    // 아이디 찾기 화면이 처음 생성될 때 호출됩니다.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // State is restored, or the extras read, before setContentView and initViews, so countryId
        // and phoneNumber are set when bindPhoneStepViews decides whether to prefill.
        if (savedInstanceState != null)
            restoreState(savedInstanceState);
        else
            readIntentExtras();

        setContentView(LayoutRes.find_id_activity);

        CommonCenterAppBar titleBar = findViewById(ViewIds.title_bar);
        // The back arrow calls titleBarListener.
        titleBar.setCommonTitleBar(this, DrawableIds.move_back, -1, null, getResources().getString(ResourceIds.find_id_title), titleBarListener);
        initViews();
    }

    // 키 입력 이벤트를 처리합니다.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means holding the key acts only once, using the same back rule as
        // the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (currentStep == stepPhoneInput)
                finish();
            else
                setStep(stepPhoneInput);
        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntentExtras reads the new caller flag.
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden; onResume restarts it through
        // refreshStepViews.
        timerHandler.removeMessages(timerTickMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies step visibility and, on the code step, resumes the tick chain with the time
        // that has passed.
        refreshStepViews();
    }

    // 현재 화면 상태를 저장합니다.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same keys that restoreState reads back.
        outState.putInt(saveStepKey, currentStep);
        outState.putString(savePhoneNumberKey, phoneNumber);
        outState.putLong(saveAuthStartTimeKey, authStartTime);
        outState.putString(saveNationIdKey, countryId);
        outState.putBoolean("FIND_ID_IS_LOGIN_PAGE", fromLoginPage);
    }

    // 아이디 찾기 화면이 필요로 하는 extras를 읽습니다.
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra means false, which sends a found ID on to LoginActivity.
        fromLoginPage = intent.getBooleanExtra("FIND_ID_IS_LOGIN_PAGE", false);
    }
}
