/*
 * Runs a card-payment checkout inside a WebView and turns the pages it reaches into app dialogs
 * and an activity result. onCreate takes the item key and the easypay/paygate choice from saved
 * state or the launching intent, then initWebView fills the matching URL template and loads it
 * after a 100 ms delay. MyWebViewClient checks each finished page URL for end-page markers to show
 * a cancel or completion dialog, and sends non-web URL schemes out to other apps or to the store.
 * The shared dialog field keeps at most one result dialog open at a time, and only resultCallback
 * sets RESULT_OK before finishing.
 */
package com.garsarix.android.fragment.activitys;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.ResourceIds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.Logger;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import com.garsarix.android.widget.CommonCenterAppBar;

import java.net.URISyntaxException;

public class KCPChargeAcitivity extends BaseFragmentActivity {
	
	/**
	 * The five %s slots are filled in this order by initWebView: session id, itemKey, network
	 * mode, app version name and language code.
	 */
	private final String easypayUrl = ApiParams.serviceUrl() + "/easypay_new/mobile/order.jsp?sessionId=%s&itemId=%s&rooting=%s&appVersion=%s&languageCd=%s";
	private final String paygateUrl = ApiParams.serviceUrl() + "/paygate/paygate.jsp?sessionId=%s&itemId=%s&rooting=%s&appVersion=%s&languageCd=%s";
	/**
	 * Markers are matched with indexOf anywhere in the URL, so a success or fail URL also contains
	 * the plain end marker, and onPageFinished must test the specific markers before the plain
	 * ones.
	 */
	private final String easypayEndSuccessMarker = "easypay_end.jsp?res_code=0000";
	private final String easypayEndMarker = "easypay_end.jsp";
	private final String easypayEndFailMarker = "easypay_end.jsp?res_code=-308";
	private final String paygateEndSuccessMarker = "paygate_end.jsp?res_code=0000";
	private final String paygateEndMarker = "paygate_end.jsp";
	private final String paygateEndFailMarker = "paygate_end.jsp?res_code=-308";
	private final String cardSelectMarker = "CardSelectAction.do";
	private final String openApiMarker = "openAPI.jsp";

	/**
	 * Set in onCreate by readIntentExtras or restoreState; if the extra is missing it becomes
	 * null, and String.format then writes "null" into the URL.
	 */
	private String itemKey = "";
	private boolean isEasyPay = false;


	
	/**
	 * Confirming from the title bar closes the screen without calling setResult, so the caller
	 * receives the default RESULT_CANCELED.
	 */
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
	 * Used for the cancel page; both buttons clear the dialog field and finish without setting a
	 * result.
	 */
	private ConfirmDialog.ConfirmListener finishCallback = new ConfirmDialog.ConfirmListener() {
		
		@Override
		public void onOk(Object data) {
			dialog = null;
			finish();
		}
		
		@Override
		public void onCancel(Object data) {
			dialog = null;
			finish();
		}
	};
	

	/**
	 * Used for the completion page; either button reports RESULT_OK, so the caller treats any
	 * acknowledged completion as success.
	 */
	private ConfirmDialog.ConfirmListener resultCallback = new ConfirmDialog.ConfirmListener() {
		
		@Override
		public void onOk(Object data) {
			dialog = null;
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public void onCancel(Object data) {
			dialog = null;
			setResult(RESULT_OK);
			finish();
		}
	};

	/**
	 * Non-null while a result dialog is showing; the null checks in onPageFinished use it so an
	 * end page that finishes loading twice does not open a second dialog.
	 */
	private ConfirmDialog dialog = null; 

	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The loading overlay is hidden only once the card selection or open API page has
			// loaded; any other page leaves it showing.
			if ( loadingView.getVisibility() == View.VISIBLE ) {
				if ( url.indexOf(cardSelectMarker) >= 0 ) {
					loadingView.setVisibility(View.GONE);
				} else if ( url.indexOf(openApiMarker) >= 0 ) {
					loadingView.setVisibility(View.GONE);
				}
			}
			
			// Order matters: for "paygate_end.jsp?res_code=0000" the fail test misses and the
			// paygate success branch runs, while "paygate_end.jsp?res_code=1234" matches none of
			// the specific markers and reaches the last branch, which closes without a dialog.
			if ( url.indexOf(paygateEndFailMarker) >= 0 || url.indexOf(easypayEndFailMarker) >= 0) {
				if ( dialog == null ) {
					dialog = DialogHelper.showConfirm(KCPChargeAcitivity.this, getString(ResourceIds.msg_pay_cancel), 
							getString(ResourceIds.btn_text_confirm), null, false, finishCallback, null);
				}				
			} else if ( url.indexOf(paygateEndSuccessMarker) >= 0 ) {
					if ( dialog == null ) {
						String message = getString(ResourceIds.msg_pay_complete);
						// An empty stored account adds a second paragraph to the completion
						// message.
						if ( TextUtils.isEmpty(SettingsStore.getAccount(KCPChargeAcitivity.this)) ) {
							message += String.format("\n\n%s", getString(ResourceIds.pay_purchase_mobile_require));
						}
						dialog = DialogHelper.showConfirm(KCPChargeAcitivity.this, message, getString(ResourceIds.btn_text_confirm), 
								null, false, resultCallback, null);
					}
			} else if ( url.indexOf(easypayEndSuccessMarker) >= 0 ) {
				if ( dialog == null ) {
					String message = getString(ResourceIds.msg_pay_complete);
					if ( TextUtils.isEmpty(SettingsStore.getAccount(KCPChargeAcitivity.this)) ) {
						message += String.format("\n\n%s", getString(ResourceIds.pay_purchase_mobile_require));
					}
					dialog = DialogHelper.showConfirm(KCPChargeAcitivity.this, message, getString(ResourceIds.btn_text_confirm), 
							null, false, resultCallback, null);
				}
			} else if ( url.indexOf(paygateEndMarker) >= 0 || url.indexOf(easypayEndMarker) >= 0 ) {
				finish();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading this URL; if the URI cannot be parsed,
			// false hands it back to the WebView.
			if ( url.startsWith("app://upmp") ) {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					Logger.error("Browser", "Bad URI " + url + ":" + e.getMessage());
					return false;
				}
				intent.getData();
					
				return true;
			} else if ( url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
				if ( url.startsWith("http://") || url.startsWith("https://") ) {
					return false;
				}
				
				// 화면 전환
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					return false;
				}
					
				if (url.startsWith("intent") ) {
					if ( getPackageManager().resolveActivity(intent, 0) == null ) {
						String packagename = intent.getPackage();
						if ( packagename != null ) {
							Uri uri = Uri.parse("market://search?q=pname:" + packagename);
							intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intent);
								return true;
							} catch ( ActivityNotFoundException e ) {
								 return false;
							}
						}
					}
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivityIfNeeded(intent, -1);
						return true;
					} catch ( ActivityNotFoundException e ) {
						return false;
					}
				} else {
					// A failure to start the view intent is only logged, and the method still
					// returns true, so the WebView does not load the URL either way.
					try {
						Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intentUrl);
					} catch (Exception ex) {
						Logger.error("Exception", ex.getMessage());
					}
				}
			} else {
				// Any other scheme is parsed as an intent URI, has its component and selector
				// cleared and gets the browsable category, which limits it to activities that
				// accept browsable intents. It is then launched if its package is installed, or
				// the store is opened for it otherwise; an exception is printed and the method
				// returns true.
				try {
					Intent intent = Intent.parseUri(url, 0);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					Boolean isAvailable = isPackageAvailable(intent, view.getContext());
					if ( isAvailable == true ) {
						return startExternalIntent(intent, view.getContext());
					} else {
						return openPackageInMarket(intent, view.getContext()); 
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
	
	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@SuppressWarnings("deprecation")
	private void initWebView() {
		loadingView = findViewById(ViewIds.loading_view);
		webView = findViewById(ViewIds.web_view);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new JsAlertChromeClient());

		CookieManager cm  = CookieManager.getInstance();
		// Lets pages from other domains loaded in this WebView set cookies.
		cm.setAcceptThirdPartyCookies(webView, true);

		// 100ms 후에 로딩을 처리 한다.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isEasyPay picks the template, so true loads the easypay order.jsp page and false
				// loads paygate.jsp with the same five values.
				String webUrl = String.format(
						isEasyPay?easypayUrl:paygateUrl, 
								SettingsStore.getSessionId(KCPChargeAcitivity.this), 
								itemKey, 
								DeviceInfo.getNetworkMode(KCPChargeAcitivity.this),
								DeviceInfo.getAppVersionName(KCPChargeAcitivity.this),
								SettingsStore.getLanguage(KCPChargeAcitivity.this));
				webView.loadUrl(webUrl);
			}
		}, 100);
	}
	
	/**
	 * Replaces the WebView's own alert so page alerts appear as app dialogs.
	 */
	private class JsAlertChromeClient extends WebChromeClient {
	    @Override
	    public boolean onJsAlert(
	    		WebView view,
	    		String url,
	    		String message, 
	    		final JsResult result
	    		) {
	             // The page's JavaScript stays blocked until OK calls result.confirm(), and
	             // setCancelable(false) keeps the back key from closing the dialog without that
	             // call.
	             new AlertDialog.Builder(view.getContext())
	                     .setMessage(message)
	                     .setPositiveButton(
	                             android.R.string.ok, 
	                             new DialogInterface.OnClickListener() {
	                                 public void onClick(DialogInterface dialog,
	                                         int which) {
	                                     result.confirm();
	                                 }
	                             }
	                     )
	                     .setCancelable(false)
	                     .create()
	                     .show();             
	         // Returning true tells the WebView the alert is handled here, so it shows no dialog
	         // of its own.
	         return true;
	    }         
	}

	
	@Override
	public void onCreate(Bundle savedInstancesState) {
        // Keeps the screen on for the whole payment.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstancesState);

		// Saved state takes precedence over the intent, so a recreated activity keeps the item and
		// payment type it started with.
		if ( savedInstancesState != null ) {
			restoreState(savedInstancesState);
		} else {
			readIntentExtras();
		}
		
		setContentView(LayoutRes.activity_kcp_webview);
		((CommonCenterAppBar)findViewById(ViewIds.app_bar)).setCommonTitleBar(
				this, 
				DrawableIds.resUpperC, 
				-1, 
				"", 
				getString(ResourceIds.pay_purchase), 
				titleBarListener);
		
		// Needed before onResume and onPause, which call CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		
		
		initWebView();
	}

	private void restoreState(Bundle savedInstancesState) {
		itemKey = savedInstancesState.getString("EXTRA_ITEM_KEY");
		isEasyPay = savedInstancesState.getBoolean("EXTRA_IS_EASY_PAY");
	}

	/**
	 * Replaces the stored extras for a running instance; the page already loaded is not reloaded
	 * here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		readIntentExtras();
	}
	
	private void readIntentExtras() {
		itemKey = getIntent().getStringExtra("EXTRA_ITEM_KEY");
		isEasyPay = getIntent().getBooleanExtra("EXTRA_IS_EASY_PAY", false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		CookieSyncManager.getInstance().startSync();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("EXTRA_ITEM_KEY", itemKey);
		outState.putBoolean("EXTRA_IS_EASY_PAY", isEasyPay);
	}
	

	/**
	 * Without a package in the intent, opens its data URI with ACTION_VIEW. With one, tries a
	 * market: link and falls back to the Play Store web page if no app handles market:. Returns
	 * true on every path that does not throw.
	 */
	private boolean openPackageInMarket(Intent intent, Context context) {
		String packagename = intent.getPackage();
		if ( packagename == null ) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, intent.getData()));
			return true;
		}
		
		try {
			context.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
			return true;
		} catch ( android.content.ActivityNotFoundException ex ) {
			Intent playintent = new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename) );
			context.startActivity(playintent);
			return true;
		}
	}

	
	private boolean startExternalIntent(Intent intent, Context context) {
		context.startActivity(intent);
		return true;
	}
	
	/**
	 * Returns true when getPackageInfo finds the intent's package, and otherwise checks for a
	 * launch intent; any exception, such as an unknown package, is caught and gives false.
	 */
	private Boolean isPackageAvailable(Intent intent, Context context) {
		try {
			final PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(intent.getPackage(), PackageManager.GET_ACTIVITIES);
			if ( packageInfo != null ) {
				return true;
			}

			Intent checkintent = packageManager.getLaunchIntentForPackage(intent.getPackage());
			if ( checkintent == null ) {
				return false;
			} else {
				return true;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return false;
	}

}
