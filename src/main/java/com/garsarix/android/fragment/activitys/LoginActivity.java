/*
 * Drives a login screen. Two text watchers re-check the ID and password on each edit. They update
 * a state icon beside each field and the password counter, and switch the login button between an
 * inert secondary look and an active primary one. A tap on the active button posts the form
 * through FormSendTask. The main-thread handler then parses the JSON reply with Gson and either
 * saves the account and closes, or shows a dialog for the return code. The parentPage field, read
 * from saved state or the launching intent, decides whether the skip button, back icon and back
 * key are available, and whether success leads on to LoadingActivity.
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
import res.StringIds;
import app.res.ViewIds;
import ui.dialog.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthCPLogin;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class LoginActivity extends BaseFragmentActivity {

	/**
	 * Mode flag read in onCreate and saved in onSaveInstanceState. Only the value 1 changes
	 * behavior here: the skip button is active, there is no back icon, the back key is ignored,
	 * and LoadingActivity starts after login or signup. Defaults to 3 when absent.
	 */
	private int parentPage = 3;

	private EditText idEditText = null;
	private EditText passwordEditText = null;

	private Button	loginButton = null;

	/**
	 * Each shows a valid or invalid icon beside its field and is hidden while the field is empty.
	 * No click listener is set on them here.
	 */
	private ImageView idClearButton = null;
	private ImageView passwordClearButton = null;

	/**
	 * Shows the password length against 16, refreshed by updateCountText.
	 */
	private TextView countTextView = null;



	/**
	 * Reads the field's current text rather than s. For example, a 6-character ID shows the
	 * invalid icon whatever DateParser returns, since both the length check and the pattern check
	 * must pass.
	 */
	private TextWatcher idTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String id = LoginActivity.this.idEditText.getText().toString();

			if (TextUtils.isEmpty(id) == true) {
				LoginActivity.this.idClearButton.setVisibility(View.INVISIBLE);
			} else {
				if (id.length() >= 7 && DateParser.matches(103, id)) {
					LoginActivity.this.idClearButton.setVisibility(View.VISIBLE);
					LoginActivity.this.idClearButton.setImageResource(DrawableIds.iconValid);
				} else {
					LoginActivity.this.idClearButton.setVisibility(View.VISIBLE);
					LoginActivity.this.idClearButton.setImageResource(DrawableIds.iconInvalid);
				}
			}

			// Runs on every edit so the button state follows the fields.
			LoginActivity.this.refreshLoginButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	private TextWatcher passwordTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String password = LoginActivity.this.passwordEditText.getText().toString();

			if (TextUtils.isEmpty(password) == true) {
				LoginActivity.this.passwordClearButton.setVisibility(View.INVISIBLE);
			} else {
				// Only length matters for the password: 3 characters gives the invalid icon, 4 or
				// more the valid one.
				if (password.length() >= 4) {
					LoginActivity.this.passwordClearButton.setVisibility(View.VISIBLE);
					LoginActivity.this.passwordClearButton.setImageResource(DrawableIds.iconValid);
				} else {
					LoginActivity.this.passwordClearButton.setVisibility(View.VISIBLE);
					LoginActivity.this.passwordClearButton.setImageResource(DrawableIds.iconInvalid);
				}
			}

			// The 16 only labels the counter; nothing here limits the input length.
			LoginActivity.this.updateCountText(LoginActivity.this.countTextView, LoginActivity.this.passwordEditText.getText().toString(), 16);
			LoginActivity.this.refreshLoginButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * One listener serves the skip, find-ID, find-password and login buttons. The checks are
	 * separate ifs, but each view has a single ID, so at most one branch runs per tap.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == ViewIds.skipButton) {
				// Finishing after the start takes this screen off the back stack.
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, LoadingActivity.class));

				LoginActivity.this.finish();
			}

			if (view.getId() == ViewIds.findIdButton) {
				Intent intent = new Intent(LoginActivity.this, FindIdActivity.class);
				intent.putExtra("FIND_ID_IS_LOGIN_PAGE", true);
				// Request code 1004 routes the result to onActivityResult, which copies a returned
				// ID into the field.
				LoginActivity.this.startActivityForResult(intent, 1004);
			}

			if (view.getId() == ViewIds.findPasswordButton) {
				// Uses the ID only after the same length and pattern check as login. An empty
				// field and an invalid one get different messages.
				String id = LoginActivity.this.idEditText.getText().toString();

				if (TextUtils.isEmpty(id) == true) {
					DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgEmptyId), getString(StringIds.confirm), null, false, null, null);
				} else {
					if (id.length() >= 7 && DateParser.matches(103, id)) {
						Intent intent = new Intent(LoginActivity.this, PWDReIssueAcitivity.class);
						intent.putExtra("INTENT_EXTRA_EMAIL_ID", id);
						LoginActivity.this.startActivity(intent);
					} else {
						DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgInvalidId), getString(StringIds.confirm), null, false, null, null);
					}
				}
			}

			if (view.getId() == ViewIds.loginButton) {
				String id = LoginActivity.this.idEditText.getText().toString();
				String password = LoginActivity.this.passwordEditText.getText().toString();

				// Re-checks the rule even though refreshLoginButton only attaches this listener
				// when it holds.
				if (password.length() >= 4 && id.length() >= 7 && DateParser.matches(103, id)) {
					Map params = ApiParams.buildLoginParams(LoginActivity.this, id, password);
					// 10000005 tags the reply, and the handler case with that value reads it. The
					// loading dialog and the handler are passed to the task, which sends the
					// request to the login URL.
					new FormSendTask(LoginActivity.this.getLoadingDialog(), LoginActivity.this.handler, 10000005, LoginActivity.this, params).startTask(ApiParams.ApiUrls.loginUrl());
				}
			}
		}
	};

	/**
	 * Bound to the main looper, so the dialogs and finish calls below run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// response to the login request
				case 10000005:
					Bundle bundle = (Bundle)msg.obj;

					// A missing bundle, a missing body key, an empty body, unparsable JSON and an
					// unknown return code all end in the same login-failed dialog.
					if (bundle == null || bundle.containsKey("MSG_BODY_DATA") == false) {
						DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgLoginFailed), getString(StringIds.confirm), null, true, null, null);
						return;
					}

					String dataStr = bundle.getString("MSG_BODY_DATA");
					if (TextUtils.isEmpty(dataStr) == true) {
						DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgLoginFailed), getString(StringIds.confirm), null, true, null, null);
					} else {
						ParseAuthCPLogin result = null;
						try {
							// Gson throws a JsonParseException subtype on malformed text. A JSON
							// null body leaves result null, which the check below catches.
							result = (new Gson()).fromJson(dataStr, ParseAuthCPLogin.class);
						} catch (JsonParseException e) {
							result = null;
						}

						if (result == null) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgLoginFailed), getString(StringIds.confirm), null, true, null, null);
							return;
						}

						// Any positive return code counts as success. The account stored is the ID
						// field's text at the moment the reply is handled.
						if (result.getRetCode() > 0) {
							SettingsStore.setAccount(LoginActivity.this, LoginActivity.this.idEditText.getText().toString());

							// Only in mode 1 does success lead on to LoadingActivity; otherwise
							// the screen just closes.
							if (LoginActivity.this.parentPage == 1) {
								LoginActivity.this.startActivity(new Intent(LoginActivity.this, LoadingActivity.class));
							}

							LoginActivity.this.finish();
						} else if (result.getRetCode() == -545) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError545), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -500) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError500), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -503) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError503), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -501) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError501), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -502) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError502), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -540) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError540), getString(StringIds.confirm), null, false, null, null);
						} else if (result.getRetCode() == -515) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError515), getString(StringIds.confirm), null, false, LoginActivity.this.exitListener, null);
						} else if (result.getRetCode() == -900) {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.loginError900), getString(StringIds.confirm), null, false, null, null);
						} else {
							DialogHelper.showConfirm(LoginActivity.this, getString(StringIds.msgLoginFailed), getString(StringIds.confirm), null, true, null, null);
						}
					}
					break;
			}
		}
	};

	/**
	 * onConfirm closes the screen. onDismiss opens SignupActivity for result 1003 and passes
	 * PARENT_PAGE 2 only when this screen is in mode 1.
	 */
	private BaseFragmentActivity.DialogCallback titleBarListener = new BaseFragmentActivity.DialogCallback() {
		@Override
		public void onConfirm() {
			LoginActivity.this.finish();
		}

		@Override
		public void onDismiss() {
			Intent intent = new Intent(LoginActivity.this, SignupActivity.class);

			if (LoginActivity.this.parentPage == 1) {
				intent.putExtra("PARENT_PAGE", 2);
			}

			LoginActivity.this.startActivityForResult(intent, 1003);
		}
	};



	/**
	 * Called at the end of onCreate, after setContentView. The login button starts in the
	 * secondary style with no click listener, so it stays inert until a text watcher calls
	 * refreshLoginButton.
	 */
	private void initViews() {
		this.idEditText = findViewById(ViewIds.idEditText);
		// A prefilled ID from the launching intent places the cursor at its end.
		String id = getIntent().getStringExtra("EXTRA_LOGIN_ID");
		if (id != null) {
			idEditText.setText(id);
			idEditText.setSelection(id.length());
		}
		this.passwordEditText = findViewById(ViewIds.passwordEditText);

		this.idClearButton = findViewById(ViewIds.idStateIcon);
		this.passwordClearButton = findViewById(ViewIds.passwordStateIcon);

		this.loginButton = findViewById(ViewIds.loginButton);

		this.countTextView = findViewById(ViewIds.passwordCount);
		// Draws the counter once before any edit, for example "0 / 16" for an empty field.
		this.updateCountText(this.countTextView, this.passwordEditText.getText().toString(), 16);

		idEditText.addTextChangedListener(idTextWatcher);
		passwordEditText.addTextChangedListener(passwordTextWatcher);

		ButtonStyler.applySecondaryStyle(this, this.loginButton, null);

		findViewById(ViewIds.findPasswordButton).setOnClickListener(clickListener);
		findViewById(ViewIds.findIdButton).setOnClickListener(clickListener);
	}

	/**
	 * Expects a non-null bundle; onCreate calls it only when one exists.
	 */
	private void restoreParentPage(Bundle savedInstanceState) {
		this.parentPage = savedInstanceState.getInt("PARENT_PAGE", 3);
	}

	private void refreshLoginButton() {
		String id = idEditText.getText().toString();
		String password = passwordEditText.getText().toString();

		// The same length and DateParser.matches(103, ...) rule appears in both text watchers and
		// in the click handler; all four places must change together. When the input fails it, the
		// click listener is removed, so taps on the login button do nothing at all.
		if (id.length() < 7 || password.length() < 4 || DateParser.matches(103, id) == false) {
			ButtonStyler.applySecondaryStyle(this, this.loginButton, null);
			this.loginButton.setOnClickListener(null);
		} else {
			ButtonStyler.applyPrimaryStyle(this, this.loginButton, null);
			this.loginButton.setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed child screen leaves this screen unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// A signup that returns OK is handled like a login success, including the mode 1 step
			// to LoadingActivity.
			case 1003:
				if (this.parentPage == 1) {
					this.startActivity(new Intent(this, LoadingActivity.class));
				}

				finish();
				break;
			case 1004:
				// Copies the ID only when FindIdActivity sends the key back.
				if (data != null && data.hasExtra("FIND_ID_INTENT_KEY") == true) {
					String id = data.getStringExtra("FIND_ID_INTENT_KEY");
					idEditText.setText(id);
					idEditText.setSelection(id.length());
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutRes.activityLogin);

		// Saved state takes precedence over the intent, so the mode survives recreation.
		if (savedInstanceState != null) {
			this.restoreParentPage(savedInstanceState);
		} else {
			this.parentPage = getIntent().getIntExtra("PARENT_PAGE", 3);
		}

		CommonCenterAppBar commonTitleBar = findViewById(ViewIds.appBar);

		// Mode 1 passes -1 in place of the back icon and wires the skip button. Other modes show
		// the back icon and hide skip.
		if (this.parentPage == 1) {
			commonTitleBar.setCommonTitleBar(this, -1, -1, getString(StringIds.titleLogin), getString(StringIds.signup), titleBarListener);
			findViewById(ViewIds.skipButton).setOnClickListener(this.clickListener);
		} else {
			commonTitleBar.setCommonTitleBar(this, DrawableIds.iconBack, -1, getString(StringIds.titleLogin), getString(StringIds.signup), titleBarListener);
			findViewById(ViewIds.skipButton).setVisibility(View.GONE);
		}

		this.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 1 the back key is reported as unhandled and the base handling is skipped, so
		// this activity takes no back action. Other keys and modes go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.parentPage == 1) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreParentPage, which reads the same key.
		outState.putInt("PARENT_PAGE", this.parentPage);
	}

	/**
	 * Builds "length / max" and colors the text before the slash. For example, a 5-character
	 * password with max 16 gives "5 / 16". indexOf finds "/" at index 2, so the span covers "5 "
	 * at indices 0 to 1.
	 */
	public void updateCountText(TextView countTextView, String inputText, int countText) {
		String str = String.format("%d %s %d", inputText.length(), "/", countText);
		int pos = str.indexOf("/");
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.countHighlight)), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countTextView.setText(builder);
	}
}
