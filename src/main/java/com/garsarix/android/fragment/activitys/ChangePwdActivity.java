/*
 * Screen for setting a new password, typed twice and sent together with an old password carried in
 * through the launching Intent or restored after the activity is recreated. One TextWatcher on
 * both fields updates the validity icons, the "length / 16" counters and the submit button after
 * every edit. The submit click listener is attached only while both entries are at least six
 * characters long and equal. A click builds request parameters from the stored account, the old
 * password and the new password, then starts a FormSendTask. The reply comes back to resultHandler
 * under code 10000007, where the returned retCode picks either a success toast that finishes the
 * screen or one of several dialogs.
 */
package com.garsarix.android.fragment.activitys;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.ButtonStyler;
import app.http.FormSendTask;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import ui.dialog.DialogHelper;

import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseFragmentActivity {

    /**
     * Key shared by the Intent extra and the saved-instance Bundle, so readOldPasswordFromIntent,
     * restoreState and onSaveInstanceState all use the same name.
     */
    private static final String INTENT_EXTRA_OLD_PASSWORD = "INTENT_EXTRA_OLD_PASSWORD";

    /**
     * Set in onCreate from the saved state or the Intent, and again in onNewIntent; getStringExtra
     * and Bundle.getString return null for an absent key, so the "" default can become null.
     */
    private String oldPassword = "";

    private Button submitButton = null;

    private EditText newPwdEdit = null;

    private EditText confirmPwdEdit = null;

    private ImageView newPwdIcon = null;

    private ImageView confirmPwdIcon = null;

    private TextView newPwdCounter = null;

    private TextView confirmPwdCounter = null;

    /**
     * Attached to both EditTexts, so an edit in either one re-checks both; for example, editing
     * the new password turns a previously matching confirm icon to invalid.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Reads the current text of both fields instead of s, so it does not matter which field
        // fired; the other two callbacks are empty.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newPassword = newPwdEdit.getText().toString();
            // An empty field hides the icon with INVISIBLE, which keeps its layout space. From one
            // character on, the icon shows: "abc" gets the invalid drawable and "abcdef" the valid
            // one.
            if (TextUtils.isEmpty(newPassword)) {
                newPwdIcon.setVisibility(View.INVISIBLE);
            } else {
                if (newPassword.length() >= 6) {
                    newPwdIcon.setVisibility(View.VISIBLE);
                    newPwdIcon.setImageResource(DrawableIds.pwdValid);
                } else {
                    newPwdIcon.setVisibility(View.VISIBLE);
                    newPwdIcon.setImageResource(DrawableIds.pwdInvalid);
                }
            }

            String confirm = confirmPwdEdit.getText().toString();
            if (TextUtils.isEmpty(confirm)) {
                confirmPwdIcon.setVisibility(View.INVISIBLE);
            } else {
                // The confirm icon needs both the six-character minimum and an exact match; new
                // "abcdef" with confirm "abcdeg" shows invalid even though both are long enough.
                if (confirm.length() >= 6 && newPassword.equals(confirm)) {
                    confirmPwdIcon.setVisibility(View.VISIBLE);
                    confirmPwdIcon.setImageResource(DrawableIds.pwdValid);
                } else {
                    confirmPwdIcon.setVisibility(View.VISIBLE);
                    confirmPwdIcon.setImageResource(DrawableIds.pwdInvalid);
                }
            }

            // The 16 is only displayed as the maximum; no length cap is enforced in this class.
            updateCounter(newPwdCounter, newPwdEdit.getText().toString(), 16);
            updateCounter(confirmPwdCounter, confirmPwdEdit.getText().toString(), 16);

            // Runs last so the button state matches the same text the icons were computed from.
            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Only reachable while updateSubmitButton has attached it, which already required both fields
     * to match.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.changePwdSubmit) {
                String newPassword = newPwdEdit.getText().toString();
                // Re-checks the minimum length at click time; equality is not re-checked because
                // the listener is removed as soon as the fields differ.
                if (newPassword.length() >= 6) {
                    Map<String, String> params = ApiParams.buildPasswordChangeParams(ChangePwdActivity.this, SettingsStore.getAccount(ChangePwdActivity.this), oldPassword, newPassword);
                    // 10000007 is the message code that resultHandler's switch matches, which ties
                    // this request to its reply handling.
                    FormSendTask sendTask = new FormSendTask(getLoadingDialog(), resultHandler, 10000007, ChangePwdActivity.this, params);
                    sendTask.startTask(ApiParams.ApiUrls.passwordChangeUrl());
                }
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * activity.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000007:
                    Bundle bundle = (Bundle) msg.obj;
                    // Expects a Bundle in msg.obj carrying JSON under "MSG_BODY_DATA"; a null
                    // bundle, missing key, empty string or unparsable JSON each end in the generic
                    // request-failed dialog.
                    if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                        String jsonData = bundle.getString("MSG_BODY_DATA");
                        if (!TextUtils.isEmpty(jsonData)) {
                            Gson gson = new Gson();
                            ParseAuthBase parseAuthBase = null;
                            try {
                                parseAuthBase = gson.fromJson(jsonData, ParseAuthBase.class);
                            } catch (JsonSyntaxException e) {
                                parseAuthBase = null;
                            }
                            if (parseAuthBase != null) {
                                // Only retCode 1 counts as success. -502 and -500 share one
                                // message. The -502/-500 and -515 dialogs pass exitListener, while
                                // -501 and -900 pass null. Every other code, and every failure
                                // path below, passes true instead of false as the fifth argument.
                                if (parseAuthBase.getRetCode() == 1){
                                    Toast.makeText(ChangePwdActivity.this, getString(ResourceIds.pwdChangeSuccess), Toast.LENGTH_LONG).show();
                                    ChangePwdActivity.this.finish();
                                }else if (parseAuthBase.getRetCode() == -501){
                                    DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.pwdRetCode501Message), getString(ResourceIds.dialogCaption), null, false, null, null);
                                }else if (parseAuthBase.getRetCode() == -502 || parseAuthBase.getRetCode() == -500){
                                    DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.pwdRetCode502Message), getString(ResourceIds.dialogCaption), null, false, exitListener, null);
                                }else if (parseAuthBase.getRetCode() == -515){
                                    DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.pwdRetCode515Message), getString(ResourceIds.dialogCaption), null, false, exitListener, null);
                                }else if (parseAuthBase.getRetCode() == -900){
                                    DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.retCode900Message), getString(ResourceIds.dialogCaption), null, false, null, null);
                                }else{
                                    DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.requestFailed), getString(ResourceIds.dialogCaption), null, true, null, null);
                                }
                            }else{
                                DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.requestFailed), getString(ResourceIds.dialogCaption), null, true, null, null);
                            }
                        }else{
                            DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.requestFailed), getString(ResourceIds.dialogCaption), null, true, null, null);
                        }
                    }else{
                        DialogHelper.showConfirm(ChangePwdActivity.this, getString(ResourceIds.requestFailed), getString(ResourceIds.dialogCaption), null, true, null, null);
                    }
                    break;
            }
        }
    };

    /**
     * Handed to the app bar in onCreate; onConfirm finishes this screen and onDismiss does
     * nothing.
     */
    private BaseFragmentActivity.DialogCallback dialogCallback = new BaseFragmentActivity.DialogCallback() {

        @Override
        public void onConfirm() {
            ChangePwdActivity.this.finish();
        }

        @Override
        public void onDismiss() {

        }

    };

    /**
     * Must run after setContentView so the lookups find views. The counters are filled before the
     * watcher is attached, so they show "0 / 16" at first. The button starts in the secondary
     * style with no click listener.
     */
    private void initViews() {
        newPwdEdit = findViewById(ViewIds.newPwdEdit);
        confirmPwdEdit = findViewById(ViewIds.confirmPwdEdit);
        newPwdIcon = findViewById(ViewIds.newPwdIcon);
        confirmPwdIcon = findViewById(ViewIds.confirmPwdIcon);

        newPwdCounter = findViewById(ViewIds.newPwdCounter);
        confirmPwdCounter = findViewById(ViewIds.confirmPwdCounter);

        submitButton = findViewById(ViewIds.changePwdSubmit);

        updateCounter(newPwdCounter, newPwdEdit.getText().toString(), 16);
        updateCounter(confirmPwdCounter, confirmPwdEdit.getText().toString(), 16);

        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
        ButtonStyler.applySecondaryStyle(this, submitButton, null);
    }

    /**
     * Gives null if the saved Bundle lacks the key.
     */
    private void restoreState(Bundle bundle) {
        oldPassword = bundle.getString(INTENT_EXTRA_OLD_PASSWORD);
    }

    private void readOldPasswordFromIntent() {
        Intent intent = getIntent();
        oldPassword = intent.getStringExtra(INTENT_EXTRA_OLD_PASSWORD);
    }

    /**
     * Enabling is done by swapping the style and the click listener, not with setEnabled. For
     * example, "abcdef"/"abcdef" gets the primary style with submitListener, and "abc"/"abc" gets
     * the secondary style with null, so clicks do nothing.
     */
    private void updateSubmitButton() {
        String firstPassword = newPwdEdit.getText().toString();
        String secondPassword = confirmPwdEdit.getText().toString();
        if (firstPassword.length() >= 6 && secondPassword.length() >= 6
                && firstPassword.equals(secondPassword)) {
            ButtonStyler.applyPrimaryStyle(this, submitButton, null);
            submitButton.setOnClickListener(submitListener);
        } else {
            ButtonStyler.applySecondaryStyle(this, submitButton, null);
            submitButton.setOnClickListener(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins so the value survives recreation; the Intent extra is read only on a
        // fresh start.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readOldPasswordFromIntent();
        }
        setContentView(LayoutRes.activityChangePwd);
        CommonCenterAppBar appbar = findViewById(ViewIds.appBar);
        appbar.setCommonTitleBar(this, DrawableIds.appBarBack, -1, null,
                getResources().getString(ResourceIds.changePwdTitle), dialogCallback);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed first because readOldPasswordFromIntent reads getIntent(), which
        // would otherwise still return the original Intent.
        setIntent(intent);
        readOldPasswordFromIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key restoreState reads in onCreate.
        outState.putString(INTENT_EXTRA_OLD_PASSWORD, oldPassword);
    }

    // Shows "length / max" with the length part highlighted
    public void updateCounter(TextView textView, String password, int textMaxLength) {
        // For 7 characters and a maximum of 16, the format gives "7 / 16". indexOf("/") is 2, so
        // the span colours characters 0–1, the count and its trailing space.
        int passwordLength = password.length();
        String contentLength = String.format("%d %s %d", passwordLength, "/", textMaxLength);
        int index = contentLength.indexOf("/");
        SpannableStringBuilder builder = new SpannableStringBuilder(contentLength);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.counterHighlight));
        builder.setSpan(redSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
