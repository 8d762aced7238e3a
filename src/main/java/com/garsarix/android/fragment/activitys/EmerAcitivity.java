/*
 * Shows a web page whose address comes from SettingsStore.getEmerInfo, hiding the loading view
 * once a page finishes. The close button only finishes, while the dismiss button first stores a
 * read value of 1 through SettingsStore and then finishes.
 */
package com.garsarix.android.fragment.activitys;

import app.api.SettingsStore;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.socket.parse.web.ParseWebDataEmer;

public class EmerAcitivity extends BaseFragmentActivity{

    private WebView webView;
    private View loadingView = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.closeButton) {
                finish();
            }
            if (v.getId() == ViewIds.dismissButton) {
                SettingsStore.setEmerReadYn(EmerAcitivity.this, 1);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityEmer);
        initWebView();
    }

    private void initWebView() {
        findViewById(ViewIds.closeButton).setOnClickListener(clickListener);
        findViewById(ViewIds.dismissButton).setOnClickListener(clickListener);
        loadingView = findViewById(ViewIds.statusView);
        webView = findViewById(ViewIds.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setScrollbarFadingEnabled(true);
        // clearCache(false) drops only the in-memory cache, not disk files.
        webView.clearCache(false);
        webView.clearHistory();
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The load is posted to run 100 ms later. The client is set in the same run right after
        // loadUrl, before the main thread can deliver onPageFinished.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ParseWebDataEmer emerInfo = SettingsStore.getEmerInfo(EmerAcitivity.this);
                webView.loadUrl(emerInfo.getLink_url());
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The first finished page hides the view, and later pages leave it hidden.
                        if (loadingView.getVisibility() == View.VISIBLE){
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 100);
    }


}
