/*
 * Shows an event page from a parcelled EventInfo in a WebView, with a checkbox that, if ticked
 * when the screen is closed, marks that event deleted in CallDatabase. On re-creation the
 * EventInfo comes from the saved state, otherwise from the launching intent. It is saved again in
 * onSaveInstanceState so it survives re-creation.
 */
package com.garsarix.android.fragment.activitys;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.EventInfo;
import com.garsarix.android.widget.SmoothCheckBox;

import app.calldb.CallDatabase;

public class EventAcitivity extends BaseFragmentActivity {

	private EventInfo eventInfo = null;
	private WebView webView;
	/**
	 * One listener serves both the checkbox row and the close button, which it tells apart by view
	 * id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == ViewIds.event_check_layout){
				checkBox.setChecked(!checkBox.isChecked(), true);
			}
			if(v.getId() == ViewIds.event_close_button){
				// The checkbox state is read only at close, so ticking it by itself stores
				// nothing.
				if(checkBox.isChecked()){
					/* 체크된 경우에는 이벤트배너 삭제 */
					CallDatabase.getInstance().markEventDeleted(eventInfo.seq);
				}
				finish();
			}
		}
	};
	private SmoothCheckBox checkBox = null;
	/**
	 * Needs eventInfo already set, which is why onCreate reads it before calling this method.
	 */
	private void initViews() {
		if(eventInfo == null) finish();
		checkBox = findViewById(ViewIds.event_check_box);
		findViewById(ViewIds.event_check_layout).setOnClickListener(clickListener);
		findViewById(ViewIds.event_close_button).setOnClickListener(clickListener);


		webView = findViewById(ViewIds.event_web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webView.setScrollbarFadingEnabled(true);
		// Passing false clears only the in-memory cache and leaves disk cache files in place.
		webView.clearCache(false); // 캐시를 지웁니다.
		// history도 지웁니다.
		webView.clearHistory();

		// 스크롤바를 콘텐츠 위에 겹쳐 표시
		webView.setVerticalScrollbarOverlay(true);

		// javascript의 window.open 사용할 수 있도록 설정
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The URL loads 100 ms after setup, posted to the view's message queue. The WebViewClient
		// attached right after keeps link navigation inside this WebView; its onPageFinished does
		// nothing.
		webView.postDelayed(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(eventInfo.url);

				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
					}
				});
			}
		}, 100);
	}
	
	private void restoreState(Bundle savedInstanceState) {
		eventInfo = savedInstanceState.getParcelable(EXTRA_EVENT);
	}
	
	private void readEventFromIntent() {
		eventInfo = getIntent().getParcelableExtra(EXTRA_EVENT);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			readEventFromIntent();
		}
		setContentView(LayoutRes.activity_event);
		initViews();
	}
	
	/**
	 * The same key serves for the launching intent's extra and for the saved instance state.
	 */
	private static final String EXTRA_EVENT = "EXTRA_EVENT";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_EVENT, eventInfo);
	}
}
