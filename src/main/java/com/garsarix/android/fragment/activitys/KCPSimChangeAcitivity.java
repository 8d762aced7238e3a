/*
 * Runs a phone identity check in a WebView and, on success, records the verified phone number on
 * the device. initWebView loads the start page after 100 ms. When a finished URL contains the
 * success marker, the db_key value is posted to the auth endpoint by FormSendTask, whose reply
 * reaches resultHandler as message 10000022. Return codes 1 and 2 call finishSmsAuth, which stores
 * the number, clears the post-paid expiry state and closes the screen; other codes, empty replies
 * and unparsable replies show an error dialog.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.ResourceIds;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsarix.android.alarm.MyAlarmReceiver;
import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.http.FormSendTask;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthSmSRequest;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class KCPSimChangeAcitivity extends BaseFragmentActivity {

	private final String startUrl = ApiParams.serviceUrl() + "/kcp_cert/smart_enc/smartcert_start.jsp";
	private final String endSuccessMarker = "smartcert_end.jsp?res_code=0000";
	private final String endMarker = "smartcert_end.jsp";
	/**
	 * Everything after "db_key=" up to the end of the URL becomes the key, so
	 * "...?res_code=0000&db_key=ab12" yields "ab12". A URL without it sends an empty key.
	 */
	private final String dbKeyParam = "db_key=";
	
	private BaseFragmentActivity.DialogCallback titleBarListener = new DialogCallback() {
		
		@Override
		public void onDismiss() {
		}
		
		@Override
		public void onConfirm() {
			finish();
		}
	};
	
	private WebView webView = null;
	private View loadingView = null;
	
	/**
	 * Each failure path shows a dialog whose OK closes the screen; code -900 gets its own message
	 * and every other failure the same not-authenticated message.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The id matches the one given to FormSendTask in onPageFinished, so only that
			// request's reply is handled.
			if ( msg.what == 10000022 ) {
				Bundle bd = (Bundle)msg.obj;
				int result = -1;
				if ( bd != null && bd.containsKey("MSG_BODY_DATA") ) {
					String jsonData = bd.getString("MSG_BODY_DATA");
					if ( !TextUtils.isEmpty(jsonData)) {
						ParseAuthSmSRequest itemResult = null;
						try {
							itemResult = new Gson().fromJson(jsonData, ParseAuthSmSRequest.class);
						} catch (JsonParseException e) {
							itemResult = null;
						}
						if ( itemResult != null ) {
							result = itemResult.getRetCode();
							// Codes 1 and 2 both count as success; for example a reply with
							// retCode 2 stores the phone number and closes.
							if ( result == 1 || result == 2 ) {
								finishSmsAuth(itemResult);
							} else if ( result == -900 ) {
								DialogHelper.showConfirm(KCPSimChangeAcitivity.this, getString(ResourceIds.need_cli_pay), getString(ResourceIds.btn_text_confirm), 
										null, false, finishCallback, null);
							} else {
								DialogHelper.showConfirm(KCPSimChangeAcitivity.this, getString(ResourceIds.phone_kcp_not_auth), getString(ResourceIds.btn_text_confirm), 
										null, false, finishCallback, null);										
							}
						} else {
							DialogHelper.showConfirm(KCPSimChangeAcitivity.this, getString(ResourceIds.phone_kcp_not_auth), getString(ResourceIds.btn_text_confirm), 
									null, false, finishCallback, null);							
						}
					} else {
						DialogHelper.showConfirm(KCPSimChangeAcitivity.this, getString(ResourceIds.phone_kcp_not_auth), getString(ResourceIds.btn_text_confirm), 
								null, false, finishCallback, null);
					}
				} else {
					DialogHelper.showConfirm(KCPSimChangeAcitivity.this, getString(ResourceIds.phone_kcp_not_auth), getString(ResourceIds.btn_text_confirm), 
							null, false, finishCallback, null);
				}
			}
		}
	};

	/**
	 * Cancel does nothing, so the activity stays open until OK is pressed.
	 */
	private ConfirmDialog.ConfirmListener finishCallback = new ConfirmDialog.ConfirmListener() {
		
		@Override
		public void onOk(Object data) {
			finish();
		}
		
		@Override
		public void onCancel(Object data) {
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		loadingView = findViewById(ViewIds.loading_view);
		webView = findViewById(ViewIds.web_view);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSavePassword(false);
		webView.setScrollbarFadingEnabled(true);
		// clearCache(false) empties only the in-memory cache and leaves disk files, and
		// clearHistory drops back navigation, so each check starts from the start page.
		webView.clearCache(false);
        webView.clearHistory();
        webView.setVerticalScrollbarOverlay(true);
        
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Unlike the payment screen, any finished page hides the loading overlay.
				if ( loadingView.getVisibility() == View.VISIBLE ) {
					loadingView.setVisibility(View.GONE);
				}
				
				if ( url.indexOf(endSuccessMarker) >= 0 ) {
					String db_key = "";
					int start = url.indexOf(dbKeyParam);
					if ( start >= 0 ) {
						db_key = url.substring(start + dbKeyParam.length(), url.length());
					}
					final Map<String, String> params = ApiParams.buildAuthKeyParams(KCPSimChangeAcitivity.this, db_key);
					final FormSendTask task = new FormSendTask(
							getLoadingDialog(), 
							resultHandler, 
							10000022, 
							KCPSimChangeAcitivity.this, 
							params);
					// The auth request is given 15000 ms, which is 15 seconds.
					task.setTimeout(15000L);
					task.startTask(ApiParams.ApiUrls.sessionKcpAuthUrl());
				} else if ( url.indexOf(endMarker) >= 0 ) {
					finish();
				}
			}
		});

		// 100ms 후에 로딩을 처리 한다.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(startUrl);
			}
		}, 100);
	}
	
	@Override
	public void onCreate(Bundle savedInstancesState) {
		super.onCreate(savedInstancesState);
		
		setContentView(LayoutRes.activity_kcp_webview);
		((CommonCenterAppBar)findViewById(ViewIds.app_bar)).setCommonTitleBar(
				this, 
				DrawableIds.resUpperC, 
				-1, 
				"", 
				getString(ResourceIds.phone_sim_change_btn_txt), 
				titleBarListener);
		
		initWebView();
	}

	/**
	 * Runs only after a success code: stores the SIM serial, sets the post-paid end date to -1,
	 * clears its dialog flag, and cancels the expiry alarm before saving the number.
	 */
	private void finishSmsAuth(ParseAuthSmSRequest reqResult) {
		DeviceInfo.saveSimSerialNumber(this);

		SettingsStore.setCliEndDate(this, -1L);
		SettingsStore.setCliEndDialog(this, false);
		// 후불 만기 알람을 해지한다.
		MyAlarmReceiver.cancelAlarm(this);
		
		// 현재 전화번호를 설정한다. usedphone, synuser 전부 설정한다.
		DeviceInfo.saveUsedCountryCode(null, this, "82");
		// The same phone id is stored as the used number and, converted by toSyncFormat, as the
		// sync number, with the country code fixed at "82".
		DeviceInfo.saveUsedPhoneNumber(null, this, reqResult.getPhoneId());
		DeviceInfo.saveSyncPhoneNumber(null, this, DurationFormatter.toSyncFormat(reqResult.getPhoneId()));
		
		finish();
	}

}
