/*
 * Hosts a WebView that loads the KCP identity-verification start page from the app server and
 * checks the URL of each page that finishes loading. If the URL holds the success marker, the
 * db_key value is sent to the server by a FormSendTask, and the reply comes back to resultHandler
 * on the main looper. A return code of 1 or 2 makes saveAuthInfo store the account, session and
 * phone data, then navigateAfterAuth may start the next screen and finishes with RESULT_OK. Any
 * other reply shows a confirm dialog whose OK closes the activity. An end page without the success
 * code closes the activity with no result set.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.http.FormSendTask;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsarix.android.alarm.MyAlarmReceiver;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * KCP 스마트 본인인증 (외부 웹 연동) 액티비티
 *
 */
public class KCPSmartEncAcitivity extends BaseFragmentActivity {

	private WebView mWebView;
	/**
	 * Shown until the first page finishes loading, then hidden by onPageFinished.
	 */
	private View mLoadingView = null;

	/**
	 * Built when the instance is created, so ApiParams.serverUrl() is read once per activity.
	 */
	private final String REQ_URL = ApiParams.serverUrl() + "/kcp_cert/smart_enc/smartcert_start.jsp";
	/**
	 * Checked before RES_OKEND_URL2 because this string contains it, so testing the shorter one
	 * first would treat a success page as a plain end page.
	 */
	private final String RES_OKEND_URL1 = "smartcert_end.jsp?res_code=0000";
	private final String RES_OKEND_URL2 = "smartcert_end.jsp";
	/**
	 * Everything after this marker, up to the end of the URL, is taken as the key.
	 */
	private final String IDENTITY_KEY = "db_key=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below and in initWebView.
		setContentView(LayoutRes.kcpSmartEncActivity);

		CommonCenterAppBar title = findViewById(ViewIds.appBar);
		// finishListener closes the activity when the app bar reports onConfirm.
		title.setCommonTitleBar(this, DrawableIds.backIcon, -1, "", getString(ResourceIds.kcpSmartEncTitle), finishListener);

		initWebView();
	}

	private void initWebView() {

		mLoadingView = findViewById(ViewIds.loadingView);
		mWebView = findViewById(ViewIds.webView);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.setScrollbarFadingEnabled(true);
		// Passing false clears only the in-memory cache and keeps the cache files on disk.
		mWebView.clearCache(false);
		mWebView.clearHistory();
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs after every finished page, including pages that are not end pages.
				if (mLoadingView.getVisibility() == View.VISIBLE){
					mLoadingView.setVisibility(View.GONE);
				}

				// Example: ".../smartcert_end.jsp?res_code=0000&db_key=ABC" gives pos >= 0, and
				// dbKey becomes "ABC".
				int pos = url.indexOf(RES_OKEND_URL1);

				if (pos >= 0) {

					// the success page carries the key that is sent to the server
					String dbKey = "";
					int keyPos = url.indexOf(IDENTITY_KEY);
					if (keyPos >= 0) {
						// If the marker is missing, dbKey stays "" and is still sent to the
						// server.
						dbKey = url.substring(keyPos + IDENTITY_KEY.length(), url.length());
					}

					Map<String, String> params = ApiParams.buildAuthKeyParams(KCPSmartEncAcitivity.this, dbKey);

					// resultHandler acts only on messages whose what equals 10000022, so this id
					// and the one checked there must stay the same.
					FormSendTask task = new FormSendTask(getLoadingDialog(), resultHandler, 10000022,
							KCPSmartEncAcitivity.this, params);
					// The request times out after 15000 ms, that is 15 seconds.
					task.setTimeout(15000L);
					task.startTask(ApiParams.ApiUrls.userKcpAuthUrl());

				} else {

					// Reached only when the success marker is missing. For example
					// "smartcert_end.jsp?res_code=9999" still matches here, so the activity closes
					// without setting a result.
					pos = url.indexOf(RES_OKEND_URL2);

					if (pos >= 0) {
						finish();
					}
				}
			}
		});

		// The first load is posted on the view's queue, so it runs on the UI thread at least 100
		// ms after onCreate returns, with the client already set.
		mWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(REQ_URL);
			}
		}, 100L);
	}

	/**
	 * Bound to the main looper so that dialogs, finish and saveAuthInfo all run on the UI thread.
	 */
	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages with any other what are ignored. A missing bundle, a missing body key, an
			// empty body, or JSON that fails to parse or parses to null each show the
			// requestFailed dialog.
			if (msg.what == 10000022) {
				Bundle bundle = (Bundle) msg.obj;
				if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
					String responseData = bundle.getString("MSG_BODY_DATA");
					if (!TextUtils.isEmpty(responseData)) {
						Gson gson = new Gson();
						ParseAuthSmSRequest parseAuthRequest = null;
						try {
							parseAuthRequest = gson.fromJson(responseData, ParseAuthSmSRequest.class);
						} catch (JsonParseException e) {
							parseAuthRequest = null;
						}
						if (parseAuthRequest != null) {
							// Both 1 and 2 count as success. -900 shows the server notice, and
							// every other code shows requestFailed.
							if (parseAuthRequest.getRetCode() == 1 || parseAuthRequest.getRetCode() == 2) {
								saveAuthInfo(parseAuthRequest);
							} else {
								if (parseAuthRequest.getRetCode() == -900) {
									DialogHelper.showConfirm(KCPSmartEncAcitivity.this,
											getString(ResourceIds.serverNotice),
											getString(ResourceIds.noticeTitle),
											null, false, dialogCallback, null);

								} else {
									DialogHelper.showConfirm(KCPSmartEncAcitivity.this,
											getString(ResourceIds.requestFailed),
											getString(ResourceIds.noticeTitle),
											null, false, dialogCallback, null);
								}
							}

						} else {
							DialogHelper.showConfirm(KCPSmartEncAcitivity.this,
									getString(ResourceIds.requestFailed),
									getString(ResourceIds.noticeTitle),
									null, false, dialogCallback, null);
						}

					} else {
						DialogHelper.showConfirm(KCPSmartEncAcitivity.this,
								getString(ResourceIds.requestFailed),
								getString(ResourceIds.noticeTitle),
								null, false, dialogCallback, null);
					}

				} else {
					DialogHelper.showConfirm(KCPSmartEncAcitivity.this,
							getString(ResourceIds.requestFailed),
							getString(ResourceIds.noticeTitle),
							null, false, dialogCallback, null);
				}
			}


		}
	};

	/**
	 * OK on any result dialog closes the activity, and cancel leaves it open.
	 */
	private ConfirmDialog.ConfirmListener dialogCallback = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onOk(Object obj) {
			finish();
		}

		@Override
		public void onCancel(Object obj) {
		}
	};

	private DialogCallback finishListener = new DialogCallback() {

		@Override
		public void onConfirm() {
			finish();
		}

		@Override
		public void onDismiss() {
		}
	};

	/**
	 * 본인 인증 성공 후, 처리
	 * @param parseAuthRequest
	 */
	private void saveAuthInfo(ParseAuthSmSRequest parseAuthRequest) {

		// The stored account is overwritten only when the reply has a non-empty user id.
		// navigateAfterAuth later reads this value to choose the next screen.
		if (!TextUtils.isEmpty(parseAuthRequest.getUserId())) {
			SettingsStore.setAccount(this, parseAuthRequest.getUserId());
		}

		// The session id is stored whatever its value.
		SettingsStore.setSessionId(this, parseAuthRequest.getSessionId());
		DeviceInfo.isSimSerialChanged(this);

		// Resets the stored CLI end date to -1 and its dialog flag, and cancels the alarm handled
		// by MyAlarmReceiver.
		SettingsStore.setCliEndDate(this, -1L);
		SettingsStore.setCliEndDialog(this, false);
		MyAlarmReceiver.cancelAlarm(this);

		// The country code is fixed at "82". The phone id is stored both as received and in the
		// form returned by DurationFormatter.toSyncFormat.
		DeviceInfo.saveUsedCountryCode(null, this, "82");
		DeviceInfo.saveUsedPhoneNumber(null, this, parseAuthRequest.getPhoneId());
		DeviceInfo.saveSyncPhoneNumber(null, this, DurationFormatter.toSyncFormat(parseAuthRequest.getPhoneId()));

		SettingsStore.setIsRegist(this, true);

		// The coupon list goes onto the shared application object, where other screens can read
		// it.
		application.couponList = parseAuthRequest.getCouponList();

		navigateAfterAuth();
	}

	/**
	 * A next screen is started only when the intent has IS_EMPTY_START set to true. Either way the
	 * activity returns RESULT_OK and finishes.
	 */
	private void navigateAfterAuth() {

		Intent intent = getIntent();
		if (intent.getBooleanExtra("IS_EMPTY_START", false)) {
			if (TextUtils.isEmpty(SettingsStore.getAccount(this))) {
				// With no stored account, the tutorial is chosen by the locale: "ko" opens
				// TutorialKoActivity and every other language opens TutorialActivity.
				if (DeviceInfo.getLocaleLanguage(this).equals("ko")) {
					startActivity(new Intent(this, TutorialKoActivity.class));
				} else {
					startActivity(new Intent(this, TutorialActivity.class));
				}
			} else {
				startActivity(new Intent(this, LoadingActivity.class));
			}
		}

		setResult(Activity.RESULT_OK);
		finish();
	}
	
}
