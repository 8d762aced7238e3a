/*
 * Screen for submitting a question: a title field, a content field and an agreement toggle all
 * feed one gate, updateSubmitState. That gate styles the submit button and attaches its click
 * listener only when the title passes check 103, the content is 1 to 400 bytes and the toggle is
 * on. Both text watchers and the toggle call the gate after every change, so the button always
 * follows the inputs. A submit posts the fields through FormSendTask under request code 10000020.
 * responseHandler2 parses the reply and shows a dialog, and only the success dialog closes the
 * activity when confirmed.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.ButtonStyler;
import app.device.DateParser;
import app.http.FormSendTask;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * 添加问题页面
 *
 */
public class AddQuestionAcitivity extends BaseFragmentActivity {
    private Button submitButton;
    private EditText titleInput;
    private EditText contentInput;
    private TextView counterView;
    /**
     * Shows the title's status rather than clearing it: hidden when the title is empty, one icon
     * when it passes check 103 and another otherwise.
     */
    private ImageView clearIcon = null;
    private ConstraintLayout agreeContainer;
    private ImageView agreeIcon;
    private ImageView secondAgreeIcon;
    private TextView agreeLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.addQuestionActivity);
        CommonCenterAppBar titleBar = findViewById(ViewIds.titleBar);
        // The navigation listener finishes the activity on confirm; initViews must run after
        // setContentView because it looks up every view.
        titleBar.setCommonTitleBar(this, DrawableIds.backIcon, -1, "", getString(ResourceIds.addQuestionTitle), this.navigationListener);

        this.initViews();
    }

    private void initViews() {
        this.titleInput = this.findViewById(ViewIds.titleInput);
        this.contentInput = this.findViewById(ViewIds.contentInput);
        this.clearIcon = this.findViewById(ViewIds.clearIcon);
        this.counterView = this.findViewById(ViewIds.counterView);
        // Shows the starting count, 0 / 400 for an empty field, before any typing triggers
        // contentWatcher.
        this.updateCounter(counterView, this.contentInput.getText().toString(), 400);
        this.submitButton = this.findViewById(ViewIds.submitButton);
        // Starts in the inactive style with no click listener; updateSubmitState switches it
        // later.
        ButtonStyler.applySecondaryStyle(this, this.submitButton, null);
        this.titleInput.addTextChangedListener(titleWatcher);
        this.contentInput.addTextChangedListener(contentWatcher);
        this.agreeContainer = this.findViewById(ViewIds.agreeContainer);
        this.agreeIcon = this.findViewById(ViewIds.agreeIcon);
        this.secondAgreeIcon = this.findViewById(ViewIds.secondAgreeIcon);
        this.agreeLabel = this.findViewById(ViewIds.agreeLabel);
        // This also runs updateSubmitState, so titleInput, contentInput and submitButton must
        // already be found above this call.
        this.updateAgreeView();
        this.agreeContainer.setOnClickListener(this.agreeClickListener);

        String nick = SettingsStore.getAccount(this);
        if(!TextUtils.isEmpty(nick)){
            // Set after titleWatcher is attached, so the prefilled account goes through the title
            // filter, icon update and submit check like typed text.
            titleInput.setText(nick);
        }
    }

    /**
     * @param view  计数视图
     * @param text  目标文本
     * @param total 目标总输入
     * @return 无
     * @desc 更新输入框当前输入与总长度的比例
     */
    public void updateCounter(TextView view, String text, int total) {
        // The counter counts bytes in the platform default charset, as updateSubmitState limits
        // the content.
        int cur = text.getBytes().length;
        // For cur 12 this gives "12 / 400"; p1 is 3, so the span colors "12 " and leaves "/ 400"
        // in the default color.
        String counter = String.format("%d %s %d", cur, "/", total);
        int p1 = counter.indexOf("/");
        SpannableStringBuilder builder = new SpannableStringBuilder(counter);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(this.getResources().getColor(ColorIds.counterTextColor));
        builder.setSpan(blackSpan, 0, p1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * @desc 标题内容输入时监听文本变化
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached first because the setText below would fire this watcher again and recurse;
            // it is re-attached at the end of the method.
            titleInput.removeTextChangedListener(AddQuestionAcitivity.this.titleWatcher);
            String content = titleInput.getText().toString();
            // 过滤内容
            if (!TextUtils.isEmpty(content) && !DateParser.matches(105, content)) {
                // When the whole title fails check 105, the title is rebuilt from only the single
                // characters that pass, and the dropped ones are counted.
                int removeCount = 0;
                StringBuffer newBuffer = new StringBuffer();
                for (int i = 0; i < content.length(); ++i) {
                    String sub = content.substring(i, i+1);
                    if(DateParser.matches(105, sub)){
                        newBuffer.append(sub);
                    }else{
                        removeCount += 1;
                    }
                }
                titleInput.setText(newBuffer.toString());
                // The cursor goes to the end of the inserted text less the dropped characters:
                // pasting 5 characters at position 2 with 2 rejected places it at 2 + 5 - 2 = 5.
                titleInput.setSelection(start + count - removeCount);
                // Re-read so the icon and submit checks below see the filtered text.
                content = titleInput.getText().toString();
            }
            // 显示清除图标
            if(TextUtils.isEmpty(content)){
                clearIcon.setVisibility(View.INVISIBLE);
            }else if(DateParser.matches(103, content)){
                clearIcon.setVisibility(View.VISIBLE);
                clearIcon.setImageResource(DrawableIds.titleValidIcon);
            }else{
                clearIcon.setVisibility(View.VISIBLE);
                clearIcon.setImageResource(DrawableIds.titleInvalidIcon);
            }
            // 更新提交按钮状态
            AddQuestionAcitivity.this.updateSubmitState();
            titleInput.addTextChangedListener(AddQuestionAcitivity.this.titleWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Content is not filtered; this only refreshes the byte counter and re-runs the submit
            // gate, so over-limit text stays but turns the button off.
            updateCounter(AddQuestionAcitivity.this.counterView,
                    AddQuestionAcitivity.this.contentInput.getText().toString(), 400);
            AddQuestionAcitivity.this.updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attached to the button only while updateSubmitState finds the form valid, so clicks on the
     * inactive button do nothing.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == ViewIds.submitButton){
                String title = AddQuestionAcitivity.this.titleInput.getText().toString();
                String content = AddQuestionAcitivity.this.contentInput.getText().toString();
                Map bodyParams = ApiParams.buildInquiryParams(AddQuestionAcitivity.this,
                        title, content);
                // The request code 10000020 given here is the value responseHandler2 checks in
                // msg.what; the two must stay equal.
                FormSendTask sendTask = new FormSendTask(
                        AddQuestionAcitivity.this.getLoadingDialog(),
                        AddQuestionAcitivity.this.responseHandler2,
                        10000020, AddQuestionAcitivity.this,
                        bodyParams);
                sendTask.startTask(ApiParams.ApiUrls.inquiryUrl());
            }
        }
    };

    private void updateSubmitState(){
        String title = this.titleInput.getText().toString();
        String content = this.contentInput.getText().toString();
        // Byte length, not character length: under UTF-8, the Android default, 150 Chinese
        // characters make 450 bytes, shown as 450 / 400, and keep the button off.
        int byteCount = content.getBytes().length;
        // All four conditions must hold: the title passes check 103, the content is between 1 and
        // 400 bytes, and the agreement is toggled on.
        if(DateParser.matches(103, title) && byteCount > 0 && byteCount <= 400 && this.agreed){
            ButtonStyler.applyPrimaryStyle(this, this.submitButton, null);
            this.submitButton.setOnClickListener(this.submitClickListener);
        }else{
            ButtonStyler.applySecondaryStyle(this, this.submitButton, null);
            // Removing the listener is what disables the button; the secondary style alone does
            // not block clicks.
            this.submitButton.setOnClickListener(null);
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to that thread's looper and handles replies there.
     */
    private Handler responseHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000020) {
                Bundle bundle = (Bundle)msg.obj;
                // A missing bundle, a missing MSG_BODY_DATA key, an empty body or unparsable JSON
                // each end in the generic request-failed dialog.
                if( (null != bundle) && bundle.containsKey("MSG_BODY_DATA") ){
                    String json = bundle.getString("MSG_BODY_DATA");
                    if( !TextUtils.isEmpty(json)){
                        ParseAuthBase resp = null;
                        try{
                            resp = new Gson().fromJson(json, ParseAuthBase.class);
                        }catch(JsonParseException e){
                            // Malformed JSON is folded into the null case handled just below.
                            resp = null;
                        }
                        if(resp == null){
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.requestFailedMessage),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    true, null, null);
                            return;
                        }
                        // Any positive return code counts as success; only that dialog gets
                        // dialogCallback, whose confirm closes the screen.
                        if (resp.getRetCode() > 0) {
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.submitSuccessMessage),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    false, AddQuestionAcitivity.this.dialogCallback, null);
                        }else if (resp.getRetCode() == -500) {
                            // The codes -500, -540 and -900 each get their own message; any other
                            // non-positive code falls to the generic failure dialog.
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.errorCode500Message),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    false, null, null);
                        }else if(resp.getRetCode() == -540){
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.errorCode540Message),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    false, null, null);
                        }else if(resp.getRetCode() == -900){
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.errorCode900Message),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    false, null, null);
                        }else{
                            DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.requestFailedMessage),
                                    AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                    true, null, null);
                        }
                    }else{
                        DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.requestFailedMessage),
                                AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                                true, null, null);
                    }
                }else{
                    DialogHelper.showConfirm(AddQuestionAcitivity.this, AddQuestionAcitivity.this.getString(ResourceIds.requestFailedMessage),
                            AddQuestionAcitivity.this.getString(ResourceIds.confirmText), null,
                            true, null, null);
                }
            }
        }
    };

    private ConfirmDialog.ConfirmListener dialogCallback = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onOk(Object param) {
            // Runs when the success dialog is confirmed, closing the form after a submission.
            finish();

        }

        @Override
        public void onCancel(Object param) {

        }
    };

    /**
     * Given to the title bar in onCreate; its confirm finishes the activity and its dismiss does
     * nothing.
     */
    private DialogCallback navigationListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };
    /**
     * Agreement state, false until the user taps agreeContainer; updateAgreeView and
     * updateSubmitState both read it.
     */
    Boolean agreed = false;
    private void updateAgreeView() {
        if(this.agreed){
            this.agreeIcon.setImageResource(DrawableIds.agreeCheckedIcon);
            this.secondAgreeIcon.setImageResource(DrawableIds.agreeCheckedSecondIcon);
            this.agreeLabel.setVisibility(View.VISIBLE);
        }else{
            this.agreeIcon.setImageResource(DrawableIds.agreeUncheckedIcon);
            this.secondAgreeIcon.setImageResource(DrawableIds.agreeUncheckedSecondIcon);
            this.agreeLabel.setVisibility(View.GONE);
        }
        // Rechecking here means unticking the agreement turns submit off at once, even when both
        // fields are valid.
        this.updateSubmitState();
    }

    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips the state, then redraws the icons and label and rechecks submit.
            agreed = !agreed;
            AddQuestionAcitivity.this.updateAgreeView();
        }
    };

}
