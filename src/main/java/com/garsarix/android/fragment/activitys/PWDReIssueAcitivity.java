/*
 * Sends a password-reissue request for one email ID and turns the server's return code into a
 * dialog. The email ID comes from the launching intent on a fresh start, or from saved state after
 * recreation, and is written back in onSaveInstanceState under the same key. Pressing the confirm
 * button posts the ID through FormSendTask to the reissue URL, tagged with message id 10000019.
 * The main-thread handler acts only on that id: it parses the JSON body and picks a message by
 * return code. Only the success dialog carries a listener, and its onOk closes the activity.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import res.StringIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class PWDReIssueAcitivity extends BaseFragmentActivity {

	/**
	 * Starts empty but becomes null if the intent or saved bundle lacks the key; whatever it holds
	 * is sent unchanged.
	 */
	private String emailId = "";

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == ViewIds.btnConfirm) {
				// The request id 10000019 given here must equal the one responseHandler checks,
				// otherwise the reply is silently dropped.
				Map param = ApiParams.buildUserIdParams(PWDReIssueAcitivity.this, emailId);
				new FormSendTask(getLoadingDialog(), responseHandler, 10000019, PWDReIssueAcitivity.this, param).startTask(ApiParams.ApiUrls.passwordReissueUrl());
			}
		}
	};

	/**
	 * Bound to the main looper so the dialogs below are always shown on the UI thread.
	 */
	private Handler responseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int msgId = msg.what;

			if (msgId != 10000019) {
				return;
			}

			Bundle receviedBundle = (Bundle) msg.obj;
			// A missing bundle, a missing body key, an empty body or unparsable JSON all end in
			// the same generic connection-error dialog.
			if (receviedBundle == null || !receviedBundle.containsKey("MSG_BODY_DATA")) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.errorApiConnect), getString(StringIds.ok), null, true, null, null);
				return;
			}

			String response = receviedBundle.getString("MSG_BODY_DATA");

			if (TextUtils.isEmpty(response)) {
				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.errorApiConnect), getString(StringIds.ok), null, true, null, null);
				return;

			}

			ParseAuthBase retVal;
			try {
				retVal = new Gson().fromJson(response, ParseAuthBase.class);
			} catch (JsonParseException e) {
				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.errorApiConnect), getString(StringIds.ok), null, true, null, null);
				return;
			}

			// Any positive code counts as success, for example 1. Zero and negative codes not
			// listed below fall through to the generic error.
			if (retVal.getRetCode() > 0) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.passwordReIssueOkMsg2), getString(StringIds.ok), null, false, dialogCallback, null);
			} else if (retVal.getRetCode() == -545) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.inviteCodeInvalidUser), getString(StringIds.ok), null, false, null, null);
			} else if (retVal.getRetCode() == -500) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.emailIssueInvalidUser), getString(StringIds.ok), null, false, null, null);
			} else if (retVal.getRetCode() == -531) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.userDelete), getString(StringIds.ok), null, false, null, null);
			} else if (retVal.getRetCode() == -530) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.userUnuseage), getString(StringIds.ok), null, false, null, null);

			} else if (retVal.getRetCode() == -540) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.userCallOffice), getString(StringIds.ok), null, false, null, null);
			} else if (retVal.getRetCode() == -900) {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.errorVTCMailAuthentication), getString(StringIds.ok), null, false, null, null);
			} else {

				DialogHelper.showConfirm(PWDReIssueAcitivity.this, getString(StringIds.errorApiConnect), getString(StringIds.ok), null, true, null, null);
			}

		}
	};

	/**
	 * Passed only to the success dialog, so only that dialog closes this screen on OK; cancel does
	 * nothing.
	 */
	private ConfirmDialog.ConfirmListener dialogCallback = new ConfirmDialog.ConfirmListener()

	{
		@Override
		public void onOk(Object context) {
			finish();
		}

		@Override
		public void onCancel(Object comtext) {

		}

	};

	private void setupSubmitButton() {
		findViewById(ViewIds.btnConfirm).setOnClickListener(submitClickListener);
	}

	private void restoreEmailId(Bundle savedInstanceState) {
		// Bundle.getString yields null when the key is absent.
		emailId = savedInstanceState.getString("INTENT_EXTRA_EMAIL_ID");
	}

	private void loadEmailIdFromIntent() {
		Intent intent = getIntent();
		emailId = intent.getStringExtra("INTENT_EXTRA_EMAIL_ID");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the saved value wins over
		// the intent extra.
		if (savedInstanceState != null) {
			restoreEmailId(savedInstanceState);
		} else {
			loadEmailIdFromIntent();
		}

		setContentView(LayoutRes.activityPwdReissue);
		((CommonCenterAppBar) findViewById(ViewIds.appBar)).setCommonTitleBar(this, DrawableIds.iconBack, -1, "", getString(StringIds.setup_pw), backListener);
		setupSubmitButton();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("INTENT_EXTRA_EMAIL_ID", emailId);
	}

	/**
	 * Given to the app bar; its onConfirm closes the screen.
	 */
	private DialogCallback backListener = new DialogCallback() {

		@Override
		public void onDismiss() {
		}

		@Override
		public void onConfirm() {
			finish();
		}
	};

}
