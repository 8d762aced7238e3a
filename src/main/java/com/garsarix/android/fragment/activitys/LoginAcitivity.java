/*
 * Login screen with an id field and a password field. Two TextWatchers gate the fields: every id
 * edit clears the password. The password field is enabled only for a 9 to 11 character id starting
 * with "0". updateNextButton runs after each edit of either field and attaches the click listener
 * to the next button only when the input qualifies. Tapping next passes id and password to
 * ServerApi.login together with uiHandler, and the LOGIN_* messages handled there show the
 * outcome. On success the screen finishes with RESULT_OK. The find-number screen can hand back an
 * id through request code 1004.
 */
package com.garsarix.android.fragment.activitys;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.util.Validator;
import com.common.app.core.util.CommonUtil;

public class LoginAcitivity extends BaseFragmentActivity {

	EditText loginIdInput = null;
	EditText pwdInput = null;
	Button nextButton = null;
	ImageView idIcon = null;
	ImageView pwdIcon = null;
	TextView pwdLengthView = null;

	// 아이디와 비밀번호가 조건을 만족할 때만 다음 버튼을 활성화한다.
	static void updateNextButton(LoginAcitivity activity) {
		// Runs from both watchers' afterTextChanged, so it rechecks after every edit of either
		// field. The listener is attached only in the enabled branch and removed otherwise, so a
		// tap on the disabled button starts no login.
		String id = activity.loginIdInput.getText().toString();
		String pwd = activity.pwdInput.getText().toString();
		// Example: id "0101234567" (10 chars) and password "ab12" (4 chars) pass the two length
		// tests, and the button then depends on Validator.isValid(103, id).
		if (id.length() >= 7 && pwd.length() >= 4 && Validator.isValid(103, id)) {
			CommonUtil.enableButton(activity, activity.nextButton, null);
			activity.nextButton.setOnClickListener(activity.clickListener);
			return;
		}
		CommonUtil.disableButton(activity, activity.nextButton, null);
		activity.nextButton.setOnClickListener(null);
	}

	public final void setLengthLabel(TextView lengthLabel, String text, int size) {
		// The maximum shown is fixed at 16 whatever size is passed; text "abcde" gives "5 / 16".
		String feedbackText1 = String.format("%d %s %d", text.length(), "/", 16);
		int idx = feedbackText1.indexOf("/");
		SpannableStringBuilder sb = new SpannableStringBuilder(feedbackText1);
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.color_003));
		// idx is the position of the slash, so the colour covers the count and the space before
		// it; for "5 / 16", idx is 2 and characters 0 and 1 are coloured.
		sb.setSpan(fcs, 0, idx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		lengthLabel.setText(sb);

	}

	private TextWatcher idWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 초기화
			idIcon.setSelected(false);
			// Clearing the password triggers pwdWatcher as well. Because the password is now
			// empty, the updateNextButton call in afterTextChanged always leaves the button
			// disabled after any id edit.
			pwdInput.setText("");
			pwdInput.setEnabled(false);
			CommonUtil.disableButton(LoginAcitivity.this, nextButton, null);

			// 자리수 확인
			if(s.toString().length() < 9 || s.toString().length() > 11) return;

			// 0으로 시작하도록
			if(!s.toString().substring(0,1).equals("0")) return;

			// 조건을 만족하면 비번 칸 활성화
			idIcon.setSelected(true);
			pwdInput.setEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateNextButton(LoginAcitivity.this);
		}
	};


	private TextWatcher pwdWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The counter is refreshed before the early returns, so it is current for every
			// length, including 0.
			setLengthLabel(pwdLengthView, s.toString(), 16);
			CommonUtil.disableButton(LoginAcitivity.this, nextButton, null);
			String text = s.toString();

			pwdIcon.setSelected(false);

			// 4자 이상일 때만 작업한다.
			if(text.length() < 4) return;
			// 모두 영문숫자 조합인 경우에만 작업한다.
			if(!text.matches("^[0-9a-zA-Z\\s]+$")) return;

			pwdIcon.setSelected(true);


		}
		@Override
		public void afterTextChanged(Editable s) {
			updateNextButton(LoginAcitivity.this);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = null;

			switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_next:
					// Reached only while updateNextButton has attached this listener to btn_next.
					loginProc();
					break;
				case R.id.tv_find_number: // 번호찾기
					intent = new Intent(LoginAcitivity.this, FindIdActivity.class);
					// Request code 1004 is matched in onActivityResult to put the found id into
					// the id field.
					startActivityForResult(intent, 1004);

					break;
				case R.id.tv_sign_up: // 회원가입
					intent = new Intent(LoginAcitivity.this, SignupAcitivity.class);
					// false makes the signup screen use its back-arrow bar, hide its skip button
					// and keep the back key working.
					intent.putExtra("IS_FISRT", false);
					startActivity(intent);

					break;
			}
		}
	};

	/**
	 * Bound to the main looper, so the login outcome messages handled here can update views and
	 * finish the activity.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what) {
				case FragmentActivityConsts.LOGIN_ID_INPUT:
					break;
				case FragmentActivityConsts.LOGIN_SUCCESS: // 로그인 성공
					Toast.makeText(LoginAcitivity.this, "로그인 성공", Toast.LENGTH_SHORT).show();
					// RESULT_OK lets the activity that started this screen know the login
					// succeeded.
					setResult(RESULT_OK);
					finish();
					break;
				case FragmentActivityConsts.LOGIN_FAILURE: // 로그인 실패
					Toast.makeText(LoginAcitivity.this, "로그인 실패"+msg.obj, Toast.LENGTH_SHORT).show();

					// msg.obj has toString called on it, so a LOGIN_FAILURE message must carry a
					// non-null obj.
					new AlertDialog.Builder(LoginAcitivity.this)
							.setTitle("로그인 실패")
							.setMessage(msg.obj.toString())
							.create().show();

					break;
				case FragmentActivityConsts.LOGIN_FAIL_COUNT: // 로그인 실패 카운트
					break;
				case FragmentActivityConsts.LOGIN_SET_DOSIRAC_STATUS:
					break;
			}

		}
	};

	void loginProc() {
		String id = loginIdInput.getText().toString();
		String pwd = pwdInput.getText().toString();

		// uiHandler is passed along so the outcome can come back as the LOGIN_* messages handled
		// above.
		com.garsarix.android.server.ServerApi.login(LoginAcitivity.this, uiHandler).execute(id, pwd);
	}

	private NavigationListener navListener = new NavigationListener() {
		@Override
		public void onNavigationClicked(int navId) {
			switch (navId) {
				case R.id.btn_navi_left: //네비게이션 backbutton (이전화면으로...)
					// The left navigation button reports RESULT_CANCELED, unlike the back button
					// in clickListener, which finishes without setting a result.
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.btn_navi_right: //네비게이션 rightbutton (다음화면으로...)
					break;

				default:
					break;
			}
		}
	};

	/**
	 * find id,
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results from either request code are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 1003:
				finish();
				break;
			case 1004: // 번호찾기
				// A RESULT_OK with no intent is tolerated and leaves the id field unchanged.
				if(data==null) break;;
				if(data.hasExtra("FIND_ID_INTENT_KEY")) {
					String foundId = data.getStringExtra("FIND_ID_INTENT_KEY");
					// setText fires idWatcher, so the password is cleared and re-enabled only if
					// the found id has the required format.
					loginIdInput.setText(foundId);
					loginIdInput.setSelection(foundId.length());
				}
				break;
		}
	}

	/**
	 * oncreate
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState, true);

		setContentView(R.layout.activity_login);
		setNavigationBar(R.drawable.cm_back_ico_arrow, -1, getString(R.string.btn_signup), getString(R.string.dosiractalk_00078), navListener);

		loginIdInput = findViewById(R.id.et_login_id);
		Intent intent =getIntent();
		String loginId = intent.getStringExtra("EXTRA_LOGIN_ID");
		if(loginId!=null) {
			// This preset runs before the watchers are attached, so idWatcher does not react to it
			// and the password field keeps its layout state.
			loginIdInput.setText(loginId);
			loginIdInput.setSelection(loginId.length());
		}
		pwdInput = findViewById(R.id.et_login_pwd_1);

		idIcon = findViewById(R.id.iv_id);
		pwdIcon = findViewById(R.id.iv_pwd_1);
		nextButton = findViewById(R.id.btn_next);
		pwdLengthView = findViewById(R.id.tv_pwd1_length);

		// Starts the counter at "0 / 16" before any typing.
		setLengthLabel(pwdLengthView, pwdInput.getText().toString(), 16);

		loginIdInput.addTextChangedListener(idWatcher);
		pwdInput.addTextChangedListener(pwdWatcher);
		// The button starts disabled with no listener until updateNextButton enables it.
		CommonUtil.disableButton(LoginAcitivity.this, nextButton, null);

		// btn_next is not wired here; only updateNextButton attaches its listener.
		findViewById(R.id.tv_find_number).setOnClickListener(clickListener);
		findViewById(R.id.tv_sign_up).setOnClickListener(clickListener);

	}


}
