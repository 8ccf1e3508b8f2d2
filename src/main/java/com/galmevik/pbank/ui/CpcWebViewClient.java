/*
 * Loads every link the user follows inside the same WebView; returning true tells WebView the
 * navigation was handled here.
 */
package com.galmevik.pbank.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 继承Webviewclient，防止用第三方浏览器打开
 */
final class CpcWebViewClient extends WebViewClient {
	final CpcDetailActivity activity;

	CpcWebViewClient(CpcDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
