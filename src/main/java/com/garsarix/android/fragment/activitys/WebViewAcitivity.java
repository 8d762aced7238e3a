/*
 * Displays a web page in a WebView, using the title, URL and optional POST body that start puts
 * into the intent. onCreate restores saved strings, sets up the title bar and calls initWebView.
 * initWebView configures the view and, 100 ms later, reads the URL and body from the intent and
 * loads the page. It then installs a client that hides the loading view and closes the activity
 * when a finished URL contains "/view/close". onSaveInstanceState writes the same three keys that
 * restoreState reads.
 */
package com.garsarix.android.fragment.activitys;

import app.device.Logger;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.widget.CommonCenterAppBar;

/**
 * 웹 뷰 화면.
 */
public class WebViewAcitivity extends BaseFragmentActivity {
	private String title = "";										// 제목.
	private String url = "";											// URL.
	private String postData = "";									// POST 데이터.
	private WebView webView;											// 웹뷰.
	private View loadingView = null;								// 로딩중 정보.

	/**
	 * WebView 초기화.
	 */
	private void initWebView() {
		loadingView = findViewById(ViewIds.loadingView);
		webView = findViewById(ViewIds.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setScrollbarFadingEnabled(true);
		webView.clearCache(false);
		webView.clearHistory();
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Everything in run happens 100 ms after layout. The client is installed after the load
		// call in the same run, so it is in place before that page's finish callback fires on the
		// UI thread.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				postData = getIntent().getStringExtra("INTENT_POST");
				url = getIntent().getStringExtra("INTENT_URL");
				// A null or empty body means a GET through loadUrl. Otherwise the body's bytes, in
				// the platform default charset, are sent as a POST to the same URL.
				if(TextUtils.isEmpty(postData)){
					webView.loadUrl(url);
					Logger.info("SampleApp", "WebView :: " + url);
				}else{
					Logger.info("SampleApp", "WebView :: " + url + " :: " + postData);
					webView.postUrl(url, postData.getBytes());
				}

				// 웹뷰 클라이언트 설정.
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {

						// Only the first finished page hides the loading view; after that it is
						// already GONE and this check is skipped.
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setVisibility(View.GONE);
						}

						// A match anywhere in the URL counts, so both ".../view/close" and
						// ".../view/close?r=1" end the activity.
						if (url.indexOf("/view/close") > -1) {
							WebViewAcitivity.this.finish();
						}
					}
				});
			}
		},100);
	}

	private void restoreState(Bundle savedInstanceState) {
		title = savedInstanceState.getString("TITLE_STR");
		url = savedInstanceState.getString("INTENT_URL");
		postData = savedInstanceState.getString("INTENT_POST");
	}

	/**
	 * 웹뷰 화면을 시작한다.
	 */
	public final static void start(Activity activity, String title, String url, String postData) {
		// These extra keys must match the ones read in onCreate and in the delayed load; a null
		// postData leads to a GET.
		Intent intent = new Intent(activity, WebViewAcitivity.class);
		intent.putExtra("TITLE_STR", title);
		intent.putExtra("INTENT_URL", url);
		intent.putExtra("INTENT_POST", postData);

		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set and only fills the three fields.
        if (savedInstanceState != null) restoreState(savedInstanceState);
		setContentView(LayoutRes.layoutWebView);
		// Read from the intent after any restore, so the title bar shows the intent's title.
		title = getIntent().getStringExtra("TITLE_STR");

		CommonCenterAppBar titleBar = findViewById(ViewIds.titleBar);
		titleBar.setCommonTitleBar(this, DrawableIds.titleBarIcon, -1, "", title, null);

		initWebView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same keys that restoreState reads back.
		outState.putString("TITLE_STR", title);
		outState.putString("INTENT_URL", url);
		outState.putString("INTENT_POST", postData);
	}
}
