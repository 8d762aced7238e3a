/*
 * Lets the user withdraw an account by entering a verification code. codeWatcher turns the confirm
 * button on once the code has at least 6 characters. The click sends the stored account and the
 * trimmed code to the withdrawal URL through a FormSendTask. messageHandler parses the reply as
 * ParseAuthBase: 1 shows a completion dialog wired to exitListener, and -501, -900 and all other
 * outcomes show notice dialogs that leave the screen open.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.ButtonStyler;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.DialogHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class LeaveActivity extends BaseFragmentActivity {
	
	private EditText codeEditText = null;
	private Button confirmButton = null;
	
	private TextWatcher codeWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String smsVerificationCode = codeEditText.getText().toString();
			
			// The length here counts spaces, while the click handler trims first. So "12345 "
			// turns the button on, but a click sends nothing because the trimmed code has only 5
			// characters.
			if (smsVerificationCode.length() >= 6) {
				ButtonStyler.applyPrimaryStyle(LeaveActivity.this, confirmButton, null);
				confirmButton.setOnClickListener(clickListener);
			} else {
				ButtonStyler.applySecondaryStyle(LeaveActivity.this, confirmButton, null);
				// With no click listener, taps on the button do nothing.
				confirmButton.setOnClickListener(null);
			}			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Only the confirm button is handled, and clickListener is attached to no other view.
			switch(v.getId()){
			
				case ViewIds.confirmButton:
					String smsVerificationCode = codeEditText.getText().toString().trim();
					
					if (smsVerificationCode.length() >= 6) {
						// The account stored in SettingsStore identifies the user together with
						// the code.
						String email = SettingsStore.getAccount(LeaveActivity.this);
						Map<String, String> params = ApiParams.buildUserCredentialParams(LeaveActivity.this, email, smsVerificationCode);
						// messageHandler acts only on messages whose what is 10000008, matching
						// this id.
						new FormSendTask(getLoadingDialog(), messageHandler, 10000008, LeaveActivity.this, params)
							.startTask(ApiParams.ApiUrls.withdrawByIdUrl());
					}

					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 10000008) {
				Bundle bundle = (Bundle) msg.obj;
				if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
					String responseData = bundle.getString("MSG_BODY_DATA");
					if (!TextUtils.isEmpty(responseData)) {
						Gson gson = new Gson();
						ParseAuthBase parseAuthBase = null;
						try {
							parseAuthBase = gson.fromJson(responseData, ParseAuthBase.class);
						} catch (JsonParseException e) {
							parseAuthBase = null;
						}
						if (parseAuthBase != null) {
							// Only this dialog gets a listener (exitListener). The others pass
							// null, so closing them runs no action here.
							if (parseAuthBase.getRetCode() == 1) {
								DialogHelper.showConfirm(LeaveActivity.this,
										getString(ResourceIds.leaveCompleted),
										getString(ResourceIds.noticeTitle),
										null, false, exitListener, null);
							
							} else if (parseAuthBase.getRetCode() == -501) {
								DialogHelper.showConfirm(LeaveActivity.this,
										getString(ResourceIds.leaveNotAllowed),
										getString(ResourceIds.noticeTitle),
										null, false, null, null);
								return;
                                
							} else {
								if (parseAuthBase.getRetCode() == -900) {
									DialogHelper.showConfirm(LeaveActivity.this,
											getString(ResourceIds.serverNotice),
											getString(ResourceIds.noticeTitle),
											null, false, null, null);
									
								} else {
									DialogHelper.showConfirm(LeaveActivity.this,
											getString(ResourceIds.requestFailed),
											getString(ResourceIds.noticeTitle),
											null, true, null, null);
								}
							}
							
						} else {
							DialogHelper.showConfirm(LeaveActivity.this,
									getString(ResourceIds.requestFailed),
									getString(ResourceIds.noticeTitle),
									null, true, null, null);
						}
						
					} else {
						DialogHelper.showConfirm(LeaveActivity.this,
								getString(ResourceIds.requestFailed),
								getString(ResourceIds.noticeTitle),
								null, true, null, null);
					}
					
				} else {
					DialogHelper.showConfirm(LeaveActivity.this,
							getString(ResourceIds.requestFailed),
							getString(ResourceIds.noticeTitle),
							null, true, null, null);
				}
			}
		}
	};
	
    private DialogCallback titleBarListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			LeaveActivity.this.finish();
		}
        
		@Override
        public void onDismiss() {
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.leaveActivity);
		
    	CommonCenterAppBar title = findViewById(ViewIds.appBar);
        title.setCommonTitleBar(LeaveActivity.this, DrawableIds.backIcon, -1, null, getResources().getString(ResourceIds.leaveTitle), titleBarListener);
        
        initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The button starts in the secondary style with no click listener, and codeWatcher changes
	 * this once 6 characters are typed.
	 */
	private void initViews() {
		
		codeEditText = findViewById(ViewIds.codeInput);
		confirmButton = findViewById(ViewIds.confirmButton);
		codeEditText.addTextChangedListener(codeWatcher);
		
        ButtonStyler.applySecondaryStyle(LeaveActivity.this, confirmButton, null);
	}
}
