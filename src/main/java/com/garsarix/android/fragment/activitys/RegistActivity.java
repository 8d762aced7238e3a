/*
 * Runs a two-step phone registration screen. Step 0 takes a country and a phone number, and step 1
 * takes a four-digit code. Every click goes through one shared listener, which either opens a
 * confirm dialog whose OK callback sends the code request, or sends the entered code directly.
 * FormSendTask replies come back to the main-thread handler, split by message what: 10000015 for
 * the code request and 10000016 for the code check. currentStep, nationId, phoneNumber and
 * authStartTime are shared by these paths and saved across recreation, and setStep is the way to
 * switch steps because it also redraws the layouts and the resend countdown.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.ResourceIds;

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

import com.garsarix.android.alarm.MyAlarmReceiver;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.device.ButtonStyler;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.api.ApiParams;
import app.api.ApiParams.ApiUrls;
import app.api.SettingsStore;
import app.http.FormSendTask;
import ui.dialog.ConfirmDialog.ConfirmListener;
import ui.dialog.DialogHelper;

import java.util.Map;

/**
 * Relies on countryData, getLoadingDialog and the activity plumbing inherited from
 * BaseFragmentActivity, and reads countryData only through its byIso2, byIso3, findByPhonePrefix
 * and getRegionId members.
 */
public class RegistActivity extends BaseFragmentActivity {
    /**
     * Same value as the literal 1001 case in onActivityResult, where the result carries the chosen
     * country in the COUNTRY_ID extra.
     */
    private final int REQUEST_CODE_COUNTRY = 1001;
    private final int MAX_STEP = 4;
    /**
     * Bundle keys written by onSaveInstanceState and read by restoreState; both sides must use the
     * same strings or restored values come back as defaults.
     */
    private final String KEY_SAVE_STEP = "SAVE_STEP";
    private final String KEY_SAVE_NATION_ID = "SAVE_NATION_UNIQUE_ID";
    private final String KEY_SAVE_PHONE_NUMBER = "SAVE_PHONENUMBER";
    private final String KEY_SAVE_AUTH_START_TIME = "SAVE_AUTH_START_TIME";
    /**
     * Resend cooldown; the countdown label subtracts elapsed seconds from a literal 60, so
     * changing this value needs that literal changed too.
     */
    private final long AUTH_TIMEOUT_MS = 60000L;
    /**
     * Message what for countdown ticks, kept apart from the two response codes the handler also
     * receives.
     */
    private final int MSG_COUNTDOWN_TICK = 100001;
    /**
     * Same values as the literals 0 and 1 that the rest of the class stores in currentStep.
     */
    private final int STEP_PHONE = 0;
    private final int STEP_CODE = 1;
    /**
     * 0 shows the phone layout and 1 the code layout; updateResendButton also reads it to decide
     * whether to schedule the next tick.
     */
    private int currentStep = 0;
    /**
     * ISO3 key into countryData.byIso3; an empty value means no country is chosen, which keeps
     * Next in the secondary style and makes its click do nothing.
     */
    private String nationId = "";
    /**
     * Prefill for phoneEdit, filled in setupPhoneViews only when empty; getPhoneNumber reads the
     * edit box, not this field.
     */
    private String phoneNumber = "";
    /**
     * Set when a code is sent (retCode 1); 0 means no code has been requested, which keeps the
     * resend button disabled.
     */
    private long authStartTime = 0L;
    private EditText phoneEdit = null;
    private Button nextButton = null;
    private LinearLayout countryLayout = null;
    private LinearLayout nationInfoLayout = null;
    private RelativeLayout noNationLayout = null;
    private ImageView flagImage = null;
    private TextView codePrefixText = null;
    private Button requestAuthButton = null;
    private Button resendButton = null;
    private EditText codeEdit = null;
    private TextView hintText = null;
    /**
     * Re-checks the Next button style on every edit of the phone box.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            RegistActivity.this.refreshNextButton();
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
        }
    };
    private TextWatcher codeWatcher = new TextWatcher() {
        // Wide spacing spreads out typed digits, and the primary style appears only at exactly
        // four characters, the same length the auth click branch demands.
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            String obj = RegistActivity.this.codeEdit.getText().toString();
            if (obj.length() > 0) {
                RegistActivity.this.codeEdit.setLetterSpacing(0.5f);
            } else {
                RegistActivity.this.codeEdit.setLetterSpacing(0.05f);
            }
            if (obj.length() == 4) {
                ButtonStyler.applyPrimaryStyle(RegistActivity.this, RegistActivity.this.requestAuthButton, null);
            } else {
                ButtonStyler.applySecondaryStyle(RegistActivity.this, RegistActivity.this.requestAuthButton, null);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Finishes the activity on OK; both blocking dialogs in the click listener use it.
     */
    private ConfirmListener exitCallback = new ConfirmListener() {
        public void onOk(Object obj) {
            RegistActivity.this.finish();
        }

        public void onCancel(Object obj) {
        }
    };
    /**
     * Tests each view id in its own if block, so a click runs the branch whose id matches and
     * returns early on any failed precondition.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            CountryItem countryItem;
            String normalizePhoneNumber;
            if (view.getId() == ViewIds.countrySelectLayout) {
                // The country row has this listener only when the SIM country is unknown, and the
                // click shows a message whose OK closes the screen rather than opening a country
                // picker.
                DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgCountrySelectBlocked), RegistActivity.this.getString(ResourceIds.ok), null, false, RegistActivity.this.exitCallback, null);
            }
            if (view.getId() == ViewIds.nextButton) {
                String number = RegistActivity.this.getPhoneNumber();
                // Same test as refreshNextButton, so a Next button drawn in the secondary style
                // does nothing when pressed.
                if (DurationFormatter.isValidPhoneNumber(number) && !TextUtils.isEmpty(RegistActivity.this.nationId)) {
                    // When DeviceInfo.getNetworkMode returns "1", registration stops here with a
                    // dialog whose OK exits the activity.
                    if (DeviceInfo.getNetworkMode(RegistActivity.this).equals("1")) {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRegistBlocked), RegistActivity.this.getString(ResourceIds.ok), null, false, RegistActivity.this.exitCallback, null);
                        return;
                    }
                    countryItem = (CountryItem) RegistActivity.this.countryData.byIso3.get(RegistActivity.this.nationId);
                    if (countryItem == null) {
                        return;
                    }
                    normalizePhoneNumber = DurationFormatter.toSyncFormat(number);
                    // Korean numbers are verified through the KCP activity instead of SMS
                    if (countryItem.dialCode.equals("82")) {
                        // Its result comes back in onActivityResult under 1002, and RESULT_OK
                        // there goes straight to finishToNext.
                        RegistActivity.this.startActivityForResult(new Intent(RegistActivity.this, KCPSmartEncAcitivity.class), 1002);
                        return;
                    }
                    // With dial code "44" and number "7700900123" the message ends in "(+44)
                    // 7700900123"; OK runs sendAuthCallback, which sends the request.
                    DialogHelper.showConfirm(RegistActivity.this, String.format("%s\n\n(+%s) %s\n", RegistActivity.this.getString(ResourceIds.msgConfirmPhoneNumber), countryItem.dialCode, number), RegistActivity.this.getString(ResourceIds.ok), RegistActivity.this.getString(ResourceIds.cancel), true, RegistActivity.this.sendAuthCallback, number);
                } else {
                    return;
                }
            }
            if (view.getId() == ViewIds.authButton) {
                // Only an exactly four-digit code is sent, matching the button style set by
                // codeWatcher.
                if (RegistActivity.this.codeEdit.getText().toString().length() != 4) {
                    return;
                }
                countryItem = (CountryItem) RegistActivity.this.countryData.byIso3.get(RegistActivity.this.nationId);
                if (countryItem != null) {
                    // Sends dial code, sync-formatted number and code; the reply arrives in the
                    // handler as message 10000016, with a 15-second timeout.
                    FormSendTask formSendTask = new FormSendTask(RegistActivity.this.getLoadingDialog(), RegistActivity.this.handler, 10000016, RegistActivity.this, ApiParams.buildRegistrationWithAuthParams(RegistActivity.this, countryItem.dialCode, DurationFormatter.toSyncFormat(RegistActivity.this.getPhoneNumber()), RegistActivity.this.codeEdit.getText().toString()));
                    formSendTask.setTimeout(15000L);
                    formSendTask.startTask(ApiUrls.userArsResponseUrl());
                } else {
                    return;
                }
            }
            // The resend button has this listener only after the cooldown ends, so this runs only
            // once 60 seconds have passed since the last code was sent.
            if (view.getId() == ViewIds.resendButton) {
                String number = RegistActivity.this.getPhoneNumber();
                CountryItem countryItem2 = (CountryItem) RegistActivity.this.countryData.byIso3.get(RegistActivity.this.nationId);
                if (countryItem2 != null) {
                    // Falls back to the number without a "+code" prefix when nationId no longer
                    // maps to a country.
                    normalizePhoneNumber = String.format("%s\n\n(+%s) %s\n", RegistActivity.this.getString(ResourceIds.msgConfirmPhoneNumber), countryItem2.dialCode, number);
                } else {
                    normalizePhoneNumber = String.format("%s\n\n%s\n", RegistActivity.this.getString(ResourceIds.msgConfirmPhoneNumber), number);
                }
                DialogHelper.showConfirm(RegistActivity.this, normalizePhoneNumber, RegistActivity.this.getString(ResourceIds.ok), RegistActivity.this.getString(ResourceIds.cancel), true, RegistActivity.this.sendAuthCallback, number);
            }
        }
    };
    /**
     * OK callback of the number confirm dialog, used for both the first send and resends; the
     * reply is routed as message 10000015.
     */
    private ConfirmListener sendAuthCallback = new ConfirmListener() {
        public void onOk(Object obj) {
            CountryItem countryItem = (CountryItem) RegistActivity.this.countryData.byIso3.get(RegistActivity.this.nationId);
            if (countryItem == null) {
                return;
            }
            // Reads the number again from phoneEdit instead of the dialog argument, so it uses the
            // box's current text.
            FormSendTask formSendTask = new FormSendTask(RegistActivity.this.getLoadingDialog(), RegistActivity.this.handler, 10000015, RegistActivity.this, ApiParams.buildRegistrationParams(RegistActivity.this, countryItem.dialCode, DurationFormatter.toSyncFormat(RegistActivity.this.getPhoneNumber())));
            formSendTask.setTimeout(15000L);
            formSendTask.startTask(ApiUrls.userArsRequestUrl());
        }

        public void onCancel(Object obj) {
        }
    };
    /**
     * App-bar back action with the same rule as the hardware back key: leave from step 0,
     * otherwise return to step 0.
     */
    private DialogCallback backListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            if (RegistActivity.this.currentStep == 0) {
                RegistActivity.this.finish();
            } else {
                RegistActivity.this.setStep(0);
            }
        }

        @Override
        public void onDismiss() {
        }
    };
    /**
     * OK callback for code errors that end this attempt, sending the user back to number entry.
     */
    private ConfirmListener resetStepCallback = new ConfirmListener() {
        public void onOk(Object obj) {
            RegistActivity.this.setStep(0);
        }

        public void onCancel(Object obj) {
        }
    };
    /**
     * Bound to the main looper so both network replies and countdown ticks can update views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ParseAuthSmSRequest parseAuthSmSRequest;
            switch (message.what) {
                case MSG_COUNTDOWN_TICK:
                    RegistActivity.this.updateResendButton();
                    return;
                // Reply to the code request; a missing bundle, missing MSG_BODY_DATA, empty body
                // or unparsable JSON each show the generic failure dialog.
                case 10000015:
                    Bundle bundle = (Bundle) message.obj;
                    if (bundle == null || !bundle.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                    String string = bundle.getString("MSG_BODY_DATA");
                    if (TextUtils.isEmpty(string)) {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                    try {
                        parseAuthSmSRequest = new Gson().fromJson(string, ParseAuthSmSRequest.class);
                    } catch (JsonParseException e) {
                        parseAuthSmSRequest = null;
                    }
                    if (parseAuthSmSRequest != null) {
                        // retCode 1 means a code was sent and moves to step 1; 2 or 3 complete
                        // registration without a code; the listed negative codes each show their
                        // own message.
                        if (parseAuthSmSRequest.getRetCode() == 1) {
                            RegistActivity.this.showRetryState(parseAuthSmSRequest.getRetryCount());
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == 2 || parseAuthSmSRequest.getRetCode() == 3) {
                            RegistActivity.this.onAuthSuccess(parseAuthSmSRequest);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -508) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError508), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -509) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError509), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -900) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError900), RegistActivity.this.getString(ResourceIds.ok), null, false, null, null);
                            return;
                        } else {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                            return;
                        }
                    } else {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                // Reply to the code check; 1 or 2 complete registration, while -513 and -514
                // return to step 0 once the dialog is confirmed.
                case 10000016:
                    Bundle bundle2 = (Bundle) message.obj;
                    if (bundle2 == null || !bundle2.containsKey("MSG_BODY_DATA")) {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                    String string2 = bundle2.getString("MSG_BODY_DATA");
                    if (TextUtils.isEmpty(string2)) {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                    try {
                        parseAuthSmSRequest = new Gson().fromJson(string2, ParseAuthSmSRequest.class);
                    } catch (JsonParseException e) {
                        parseAuthSmSRequest = null;
                    }
                    if (parseAuthSmSRequest != null) {
                        if (parseAuthSmSRequest.getRetCode() == 1 || parseAuthSmSRequest.getRetCode() == 2) {
                            RegistActivity.this.onAuthSuccess(parseAuthSmSRequest);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -513) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError513), RegistActivity.this.getString(ResourceIds.ok), null, false, RegistActivity.this.resetStepCallback, null);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -514) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError514), RegistActivity.this.getString(ResourceIds.ok), null, false, RegistActivity.this.resetStepCallback, null);
                            return;
                        } else if (parseAuthSmSRequest.getRetCode() == -512) {
                            String string3;
                            if (parseAuthSmSRequest.getRetryCount() == 0) {
                                string3 = String.format(RegistActivity.this.getString(ResourceIds.msgWrongCodeFormat), RegistActivity.this.getString(ResourceIds.retryCount0));
                            } else if (parseAuthSmSRequest.getRetryCount() == 1) {
                                string3 = String.format(RegistActivity.this.getString(ResourceIds.msgWrongCodeFormat), RegistActivity.this.getString(ResourceIds.retryCount1));
                            } else if (parseAuthSmSRequest.getRetryCount() == 2) {
                                string3 = String.format(RegistActivity.this.getString(ResourceIds.msgWrongCodeFormat), RegistActivity.this.getString(ResourceIds.retryCount2));
                            } else if (parseAuthSmSRequest.getRetryCount() == 3) {
                                string3 = String.format(RegistActivity.this.getString(ResourceIds.msgWrongCodeFormat), RegistActivity.this.getString(ResourceIds.retryCount3));
                            } else if (parseAuthSmSRequest.getRetryCount() == 4) {
                                string3 = String.format(RegistActivity.this.getString(ResourceIds.msgWrongCodeFormat), RegistActivity.this.getString(ResourceIds.retryCount4));
                            } else {
                                string3 = "";
                            }
                            if (parseAuthSmSRequest.getRetryCount() >= 4) {
                                DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgWrongCodeLimit), RegistActivity.this.getString(ResourceIds.ok), null, false, RegistActivity.this.resetStepCallback, null);
                                return;
                            } else {
                                DialogHelper.showConfirm(RegistActivity.this, string3, RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                                return;
                            }
                        } else if (parseAuthSmSRequest.getRetCode() == -900) {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgAuthError900), RegistActivity.this.getString(ResourceIds.ok), null, false, null, null);
                            return;
                        } else {
                            DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                            return;
                        }
                    } else {
                        DialogHelper.showConfirm(RegistActivity.this, RegistActivity.this.getString(ResourceIds.msgRequestFailed), RegistActivity.this.getString(ResourceIds.ok), null, true, null, null);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Primary style only when the number is valid and a country is set; clicks apply the same
     * test, so the style shows whether Next will act.
     */
    private void refreshNextButton() {
        if (DurationFormatter.isValidPhoneNumber(getPhoneNumber()) && !TextUtils.isEmpty(this.nationId)) {
            ButtonStyler.applyPrimaryStyle(this, this.nextButton, null);
        } else {
            ButtonStyler.applySecondaryStyle(this, this.nextButton, null);
        }
    }

    /**
     * Returns the raw box text, untrimmed; for a country with dial code 82, text "821012345678"
     * becomes "1012345678", and other countries pass through unchanged.
     */
    private String getPhoneNumber() {
        String trim = this.phoneEdit.getText().toString();
        // A null nationId can come from restoreState before updateNationView swaps it for "".
        if (this.nationId != null) {
            CountryItem countryItem = (CountryItem) this.countryData.byIso3.get(this.nationId);
            // A Korean number typed with its country code drops the leading "82"
            if (countryItem != null && countryItem.dialCode.equals("82") && trim.startsWith("82")) {
                return trim.substring(2, trim.length());
            }
        }
        return trim;
    }

    /**
     * Phone views must be set up first, since code entry only reads its own views; both run after
     * setContentView so findViewById finds them.
     */
    private void initViews() {
        setupPhoneViews();
        setupCodeViews();
    }

    private void setupPhoneViews() {
        this.nextButton = findViewById(ViewIds.nextButton);
        this.nextButton.setOnClickListener(this.clickListener);
        this.countryLayout = findViewById(ViewIds.countrySelectLayout);
        this.nationInfoLayout = findViewById(ViewIds.nationInfoLayout);
        this.noNationLayout = findViewById(ViewIds.noNationLayout);
        this.flagImage = findViewById(ViewIds.flagImage);
        this.codePrefixText = findViewById(ViewIds.countryCodeText);
        // A SIM country found in byIso2 preselects the nation unless a restored nationId already
        // exists; otherwise the country row becomes clickable.
        String simCountryCode = DeviceInfo.getSimCountryCode(this);
        if (TextUtils.isEmpty(simCountryCode) || !this.countryData.byIso2.containsKey(simCountryCode)) {
            this.countryLayout.setOnClickListener(this.clickListener);
        } else if (TextUtils.isEmpty(this.nationId)) {
            this.nationId = ((CountryItem) this.countryData.byIso2.get(simCountryCode)).iso3;
        }
        this.phoneEdit = findViewById(ViewIds.phoneEdit);
        // Prefills only when nothing was restored, so a saved number beats the device's line
        // number.
        if (TextUtils.isEmpty(this.phoneNumber)) {
            this.phoneNumber = DeviceInfo.readLine1PhoneNumber(this);
            // "+821012345678" loses the "+", findByPhonePrefix matches dial code "82", and its two
            // characters are cut, leaving "1012345678"; without a match the digits stay whole.
            if (this.phoneNumber.startsWith("+")) {
                // Strip the international calling code from the device number
                CountryItem prefixItem;
                this.phoneNumber = this.phoneNumber.replace("+", "");
                prefixItem = this.countryData.findByPhonePrefix(this.phoneNumber);
                if (prefixItem != null) {
                    this.phoneNumber = this.phoneNumber.substring(prefixItem.dialCode.length(), this.phoneNumber.length()).trim();
                }
            } else {
                this.phoneNumber = this.phoneNumber.trim();
            }
            // With a KR SIM and a non-empty number, a leading 0 is added, so "1012345678" becomes
            // "01012345678".
            if (!(TextUtils.isEmpty(simCountryCode) || !simCountryCode.equals("KR") || TextUtils.isEmpty(this.phoneNumber))) {
                if (!this.phoneNumber.startsWith("0")) {
                    this.phoneNumber = "0" + this.phoneNumber;
                }
            }
        }
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            this.phoneEdit.setText(this.phoneNumber);
            // Puts the cursor after the prefilled digits.
            this.phoneEdit.setSelection(this.phoneEdit.length());
        }
        // Called before the watcher is attached, so the prefill doesn't fire it; updateNationView
        // restyles Next itself.
        updateNationView();
        this.phoneEdit.addTextChangedListener(this.phoneWatcher);
    }

    /**
     * The resend button gets no listener here; updateResendButton attaches one when the cooldown
     * ends.
     */
    private void setupCodeViews() {
        this.requestAuthButton = findViewById(ViewIds.authButton);
        this.requestAuthButton.setOnClickListener(this.clickListener);
        this.resendButton = findViewById(ViewIds.resendButton);
        this.codeEdit = findViewById(ViewIds.codeEdit);
        this.codeEdit.addTextChangedListener(this.codeWatcher);
        this.hintText = findViewById(ViewIds.hintText);
    }

    /**
     * Keys missing from the bundle give 0, 0L or null; null strings are covered by the
     * TextUtils.isEmpty checks and by updateNationView.
     */
    private void restoreState(Bundle bundle) {
        this.currentStep = bundle.getInt(this.KEY_SAVE_STEP);
        this.phoneNumber = bundle.getString(this.KEY_SAVE_PHONE_NUMBER);
        this.authStartTime = bundle.getLong(this.KEY_SAVE_AUTH_START_TIME);
        this.nationId = bundle.getString(this.KEY_SAVE_NATION_ID);
    }

    private void initEmptyState() {
    }

    /**
     * Stores the user id only when non-empty but always stores the session id, resets the CLI end
     * date to -1 and its dialog flag, cancels the alarm, and saves dial code, number and sync
     * number before marking the device registered.
     */
    private void onAuthSuccess(ParseAuthSmSRequest parseAuthSmSRequest) {
        if (!TextUtils.isEmpty(parseAuthSmSRequest.getUserId())) {
            SettingsStore.setAccount(this, parseAuthSmSRequest.getUserId());
        }
        SettingsStore.setSessionId(this, parseAuthSmSRequest.getSessionId());
        DeviceInfo.isSimSerialChanged(this);
        CountryItem countryItem = (CountryItem) this.countryData.byIso3.get(this.nationId);
        SettingsStore.setCliEndDate(this, -1L);
        SettingsStore.setCliEndDialog(this, false);
        MyAlarmReceiver.cancelAlarm(this);
        DeviceInfo.saveUsedCountryCode(null, this, countryItem.dialCode);
        DeviceInfo.saveUsedPhoneNumber(null, this, getPhoneNumber());
        DeviceInfo.saveSyncPhoneNumber(null, this, DurationFormatter.toSyncFormat(getPhoneNumber()));
        SettingsStore.setIsRegist(this, true);
        finishToNext();
    }

    /**
     * Clears the old code and restarts the cooldown from now; the title gets a suffix for retry
     * counts 1 to 4, and from 4 on the resend button is hidden.
     */
    private void showRetryState(int i) {
        this.codeEdit.setText("");
        this.authStartTime = System.currentTimeMillis();
        CommonCenterAppBar commonCenterAppBar = findViewById(ViewIds.appBar);
        if (i == 1) {
            commonCenterAppBar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.registTitle), getString(ResourceIds.retryTitle1)));
        } else if (i == 2) {
            commonCenterAppBar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.registTitle), getString(ResourceIds.retryTitle2)));
        } else if (i == 3) {
            commonCenterAppBar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.registTitle), getString(ResourceIds.retryTitle3)));
        } else if (i == 4) {
            commonCenterAppBar.setTitleText(String.format("%s ( %s ) ", getString(ResourceIds.registTitle), getString(ResourceIds.retryTitle4)));
        } else {
            commonCenterAppBar.setTitleText(getString(ResourceIds.registTitle));
        }
        if (i >= 4) {
            this.hintText.setText(getString(ResourceIds.codeHint));
            this.resendButton.setVisibility(View.GONE);
        } else {
            this.hintText.setText(getString(ResourceIds.codeHint));
            this.resendButton.setVisibility(View.VISIBLE);
        }
        // Entering step 1 here runs updateResendButton, which starts the 100 ms countdown loop.
        setStep(1);
    }

    /**
     * Normalizes a null nationId to "" so later lookups and isEmpty checks behave the same;
     * without a matching country the "no nation" row shows instead of flag and code.
     */
    private void updateNationView() {
        if (this.nationId == null) {
            this.nationId = "";
        }
        CountryItem countryItem = (CountryItem) this.countryData.byIso3.get(this.nationId);
        if (countryItem != null) {
            this.flagImage.setImageResource(this.countryData.getRegionId(countryItem.iso3));
            this.codePrefixText.setText("+" + countryItem.dialCode);
            this.noNationLayout.setVisibility(View.GONE);
            this.nationInfoLayout.setVisibility(View.VISIBLE);
            // Korea gets its own Next label, matching the click branch that sends dial code 82 to
            // another activity instead of an SMS request.
            if (countryItem.iso3.equals("KOR")) {
                this.nextButton.setText(getString(ResourceIds.nextKorea));
            } else {
                this.nextButton.setText(getString(ResourceIds.next));
            }
        } else {
            this.noNationLayout.setVisibility(View.VISIBLE);
            this.nationInfoLayout.setVisibility(View.GONE);
            this.nextButton.setText(getString(ResourceIds.next));
        }
        refreshNextButton();
    }

    // Counts down until a new code may be requested, ticking while the code step is shown
    private void updateResendButton() {
        // No code sent yet, so the button stays disabled with no countdown.
        if (this.authStartTime == 0) {
            this.resendButton.setOnClickListener(null);
            ButtonStyler.applySecondaryStyle(this, this.resendButton, null);
            return;
        }
        // Elapsed time since the last send; past 60000 ms the button is enabled with its plain
        // label.
        long currentTimeMillis = System.currentTimeMillis() - this.authStartTime;
        if (currentTimeMillis > this.AUTH_TIMEOUT_MS) {
            this.resendButton.setText(getString(ResourceIds.resend));
            this.resendButton.setOnClickListener(this.clickListener);
            ButtonStyler.applyPrimaryStyle(this, this.resendButton, null);
            return;
        }
        // For 12,345 ms elapsed, 12,345 / 1000 = 12, and the label reads "(48s)"; at exactly
        // 60,000 ms it reads "(0s)" and stays disabled until the next tick.
        this.resendButton.setText(String.format("%s (%ds)", getString(ResourceIds.resend), 60 - ((int) (currentTimeMillis / 1000))));
        this.resendButton.setOnClickListener(null);
        ButtonStyler.applySecondaryStyle(this, this.resendButton, null);
        // Ticks again only while on step 1; updateStepView for step 0 and onPause both remove
        // pending ticks, which ends the loop.
        if (this.currentStep == 1) {
            this.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 100);
        }
    }

    /**
     * Step 0 resets the title and code box and stops the countdown; any other step redraws the
     * resend button and shows the code layout.
     */
    private void updateStepView() {
        if (this.currentStep == 0) {
            CommonCenterAppBar commonCenterAppBar = findViewById(ViewIds.appBar);
            commonCenterAppBar.setTitleText(getString(ResourceIds.registTitle));
            this.codeEdit.setText("");
            findViewById(ViewIds.phoneStepLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.codeStepLayout).setVisibility(View.GONE);
            this.handler.removeMessages(MSG_COUNTDOWN_TICK);
            return;
        }
        updateResendButton();
        findViewById(ViewIds.phoneStepLayout).setVisibility(View.GONE);
        findViewById(ViewIds.codeStepLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Switch steps through this method so the view always matches currentStep.
     */
    private void setStep(int i) {
        this.currentStep = i;
        updateStepView();
    }

    private void finishToNext() {
        // IS_EMPTY_START decides whether another screen opens: with no stored account a tutorial
        // starts (Korean version for locale "ko"), otherwise LoadingActivity.
        boolean booleanExtra = getIntent().getBooleanExtra("IS_EMPTY_START", false);
        if (booleanExtra) {
            if (TextUtils.isEmpty(SettingsStore.getAccount(this))) {
                if (DeviceInfo.getLocaleLanguage(this).equals("ko")) {
                    startActivity(new Intent(this, TutorialKoActivity.class));
                } else {
                    startActivity(new Intent(this, TutorialActivity.class));
                }
            } else {
                startActivity(new Intent(this, LoadingActivity.class));
            }
        }
        // -1 is Activity.RESULT_OK, telling the caller registration succeeded.
        setResult(-1);
        finish();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored, so the screen stays
        // as it was.
        if (i2 == -1) {
            switch (i) {
                case 1001:
                    this.nationId = intent.getStringExtra("COUNTRY_ID");
                    updateNationView();
                    return;
                case 1002:
                    finishToNext();
                    return;
                default:
                    return;
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // State is restored before setContentView and initViews so setup sees the saved nationId
        // and phoneNumber and skips the SIM-based prefill.
        if (bundle != null) {
            restoreState(bundle);
        } else {
            initEmptyState();
        }
        setContentView(LayoutRes.activityRegist);
        ((CommonCenterAppBar) findViewById(ViewIds.appBar)).setCommonTitleBar(this, DrawableIds.titleBack, -1, "", getString(ResourceIds.registTitle), this.backListener);
        initViews();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; the repeat check makes a held key act only once, going back
        // a step or leaving from step 0.
        if (i == 4 && keyEvent.getRepeatCount() == 0) {
            if (this.currentStep == 0) {
                finish();
            } else {
                setStep(0);
            }
        }
        return false;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes finishToNext read IS_EMPTY_START from the newest launch.
        setIntent(intent);
        initEmptyState();
    }

    public void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden; onResume restarts it.
        this.handler.removeMessages(MSG_COUNTDOWN_TICK);
    }

    public void onResume() {
        super.onResume();
        // Re-runs the step view so a resumed code step picks the countdown up again from
        // authStartTime.
        updateStepView();
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves all four values that restoreState reads back in onCreate.
        bundle.putInt(this.KEY_SAVE_STEP, this.currentStep);
        bundle.putString(this.KEY_SAVE_PHONE_NUMBER, this.phoneNumber);
        bundle.putLong(this.KEY_SAVE_AUTH_START_TIME, this.authStartTime);
        bundle.putString(this.KEY_SAVE_NATION_ID, this.nationId);
    }
}
