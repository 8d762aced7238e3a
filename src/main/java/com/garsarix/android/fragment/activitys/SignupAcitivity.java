/*
 * Sign-up form with an id, a password and a password confirmation. Watchers refresh the icons and
 * length counters on each edit. updateNextButton enables next only when Validator accepts the id
 * and both passwords are at least 6 characters and equal. Next opens DosiracActivity flagged as a
 * sign-up. isFirst comes from saved state or the intent and decides the navigation bar and the
 * skip button. It also decides whether the back key is ignored. onSaveInstanceState stores isFirst
 * so it survives recreation.
 */
package com.garsarix.android.fragment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarix.android.callback.FormCallback;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.util.Validator;
import com.common.app.core.util.CommonUtil;

public class SignupAcitivity extends BaseFragmentActivity {

	/**
	 * True when the screen is shown as a first-run step; kept under the "IS_FISRT" key in both the
	 * intent and the saved state.
	 */
	boolean isFirst = false;


	EditText idInput = null;
	EditText pwdInput = null;
	EditText pwdConfirmInput = null;
	Button nextButton = null;
	ImageView idIcon = null;
	ImageView pwdIcon = null;
	ImageView pwdConfirmIcon = null;

	TextView pwdLengthView = null;
	TextView pwdConfirmLengthView = null;

	// 아이디가 유효하고 두 비밀번호가 6자 이상으로 일치할 때만 다음 버튼을 활성화한다.
	static void updateNextButton(SignupAcitivity activity) {
		// Example: "secret1" in both fields (7 chars) passes; "secret" and "Secret" fail because
		// equals is case-sensitive. Passwords of 4 or 5 characters select the icons but still
		// leave the button disabled.
		String id = activity.idInput.getText().toString();
		String pwd = activity.pwdInput.getText().toString();
		String pwdConfirm = activity.pwdConfirmInput.getText().toString();
		if (Validator.isValid(103, id) && pwd.length() >= 6 && pwdConfirm.length() >= 6 && pwd.equals(pwdConfirm)) {
			CommonUtil.enableButton(activity, activity.nextButton, null);
			activity.nextButton.setOnClickListener(activity.clickListener);
			return;
		}
		CommonUtil.disableButton(activity, activity.nextButton, null);
		activity.nextButton.setOnClickListener(null);
	}

	public final void setLengthLabel(TextView lengthLabel, String text, int size) {
		// Builds the same "count / 16" label as the login screen, with the count and following
		// space coloured.
		String feedbackText1 = String.format("%d %s %d", text.length(), "/", 16);
		int idx = feedbackText1.indexOf("/");
		SpannableStringBuilder sb = new SpannableStringBuilder(feedbackText1);
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.color_003));
		sb.setSpan(fcs, 0, idx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		lengthLabel.setText(sb);

	}

	private TextWatcher idWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The icon is cleared before each change and set again in onTextChanged only if the
			// new text qualifies.
			idIcon.setSelected(false);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.toString().length() == 0) {
				idIcon.setSelected(false);
				return;
			}
			// 자릿수 확인
			if(s.toString().length()<3) {
				idIcon.setSelected(false);
				return;
			}
			idIcon.setSelected(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateNextButton(SignupAcitivity.this);
		}
	};


	private TextWatcher pwdWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The button is disabled first; afterTextChanged then recomputes it from all three
			// fields.
			CommonUtil.disableButton(SignupAcitivity.this, nextButton, null);
			String pwd1 = pwdInput.getText().toString();
			String pwd2 = pwdConfirmInput.getText().toString();

			pwdIcon.setSelected(false);
			pwdConfirmIcon.setSelected(false);
			// pwdWatcher is shared by both password fields, so each counter is refreshed from
			// its own field whichever one changed.
			setLengthLabel(pwdLengthView, pwd1, 16);
			setLengthLabel(pwdConfirmLengthView, pwd2, 16);

			boolean pwd1_status = !(pwd1==null || pwd1.length()<4);
			boolean pwd2_status = !(pwd2==null || pwd2.length()<4);

			// The icons use a 4-character threshold, lower than the 6 characters updateNextButton
			// requires.
			pwdIcon.setSelected(pwd1_status);
			pwdConfirmIcon.setSelected(pwd2_status);
		}
		@Override
		public void afterTextChanged(Editable s) {
			updateNextButton(SignupAcitivity.this);
		}
	};



	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;

			switch(v.getId()) {
				case R.id.btn_next:
					// Unlike skip, this does not finish, so the sign-up screen stays on the back
					// stack.
					intent = new Intent(SignupAcitivity.this, DosiracActivity.class);
					intent.putExtra("IS_FISRT", true);
					intent.putExtra(FragmentActivityConsts.EXTRA_IS_SIGNUP_KEY, true);
					startActivity(intent);
					break;
				case R.id.btn_skip:
					// Skip leaves first-run sign-up for MainActivity and removes this screen.
					intent = new Intent(SignupAcitivity.this, MainActivity.class);
					intent.putExtra("IS_FISRT", true);
					startActivity(intent);
					finish();
					break;
			}
		}
	};

	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what) {
				case FragmentActivityConsts.SIGNUP_ID_CHECK:
					break;
				case FragmentActivityConsts.SIGNUP_POP_CANCEL:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case FragmentActivityConsts.SIGNUP_POP_SAVE_ACTION:
					// SIGNUP_POP_SAVE_ACTION finishes with RESULT_OK and SIGNUP_POP_CANCEL with
					// RESULT_CANCELED, so the caller can tell them apart.
					setResult(RESULT_OK);
					finish();
					break;
				case FragmentActivityConsts.SIGNUP_SUCCESS:
					Toast.makeText(SignupAcitivity.this, "계정생성이 완료되었습니다", Toast.LENGTH_SHORT).show();
					break;
				case FragmentActivityConsts.SIGNUP_FAILURE:
					break;
			}

		}
	};

	protected FormCallback.FormValueListener valueListener = new FormCallback.FormValueListener() {
		@Override
		public boolean onFormValueObtained(Bundle status) {
			// Accepts any obtained form value bundle by returning true.
			return true;
		}
	};


	private NavigationListener navListener = new NavigationListener() {
		@Override
		public void onNavigationClicked(int navId) {
			switch (navId) {
				case R.id.btn_navi_left: //네비게이션 backbutton (이전화면으로...)
					// No result is set here, so a caller waiting for a result sees
					// RESULT_CANCELED.
					finish();
					break;
				case R.id.btn_navi_right: //네비게이션 rightbutton (다음화면으로...)
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState, true);

		setContentView(R.layout.activity_signup);
		// 저장된 상태가 있으면 복원
		if(savedInstanceState != null)
			isFirst = savedInstanceState.getBoolean("IS_FISRT", false);
		else // intent로 넘어온 경우
			isFirst = getIntent().getBooleanExtra("IS_FISRT", false);
		if(isFirst) {
			// First-run layout: no back icon and a wired skip button, since the back key is
			// ignored in this mode.
			setNavigationBar(-1, -1, getString(R.string.tutorial_skip_0), getString(R.string.btn_signup), navListener);

			findViewById(R.id.btn_skip).setOnClickListener(clickListener);
		}else{
			setNavigationBar(R.drawable.cm_back_ico_arrow, -1, getString(R.string.dosiractalk_00007), getString(R.string.btn_signup), navListener);
			// Outside first run the screen gets a back arrow and the skip button is removed from
			// the layout.
			findViewById(R.id.btn_skip).setVisibility(View.GONE);
		}


		idInput = findViewById(R.id.et_login_id);
		pwdInput = findViewById(R.id.et_login_pwd_1);
		pwdConfirmInput = findViewById(R.id.et_login_pwd_2);
		idIcon = findViewById(R.id.iv_id);
		pwdIcon = findViewById(R.id.iv_pwd_1);
		pwdConfirmIcon = findViewById(R.id.iv_pwd_2);
		pwdLengthView = findViewById(R.id.tv_pwd1_length);
		pwdConfirmLengthView = findViewById(R.id.tv_pwd2_length);
		nextButton = findViewById(R.id.btn_next);

		// Both counters start at "0 / 16".
		setLengthLabel(pwdLengthView, pwdInput.getText().toString(), 16);
		setLengthLabel(pwdConfirmLengthView, pwdConfirmInput.getText().toString(), 16);

		idInput.addTextChangedListener(idWatcher);
		pwdInput.addTextChangedListener(pwdWatcher);
		// The same watcher serves both password fields, so an edit in either recomputes both icons
		// and counters.
		pwdConfirmInput.addTextChangedListener(pwdWatcher);
		CommonUtil.disableButton(SignupAcitivity.this, nextButton, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super for the back key means the default back handling never starts, so during
		// first run back does not close the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && isFirst){
			return false;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * save standard
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the savedInstanceState read in onCreate.
		outState.putBoolean("IS_FISRT", isFirst);
	}
}
