/*
 * Shows a URL passed in the intent in a WebView. The CPC detail layout, inflated into a generic
 * fragment container, supplies the title bar, back button, WebView and progress bar. start is the
 * entry point. onCreate configures the WebView and attaches a progress chrome client before
 * loading the URL.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.util.DebugLog;

/**
 * 集成了webView的Activity。
 *
 */
public class WebViewActivity extends BaseActivity {
	/**
	 * Intent key shared by start, which writes the URL, and onCreate, which reads it.
	 */
	private static String EXTRA_KEY = "extra";
	
	private String url;
	private String title = "引导";
	
	private WebView webView;
	ProgressBar progressBar;
	
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_KEY, url);
		context.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_layout);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent and then added to the container by hand.
		View cpcDetail = inflater.inflate(R.layout.fragment_cpcdetail_layout, null);
		FrameLayout container = (FrameLayout) this.findViewById(R.id.fragmentContainer);
		container.addView(cpcDetail);
		
		View tittle = cpcDetail.findViewById(R.id.tittle);
		if (tittle != null)
			((TextView) tittle).setText(title);
		View back = cpcDetail.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new CloseWebClickListener(this));
		}
		
		webView = (WebView) cpcDetail.findViewById(R.id.cpcdetail_webview);
		progressBar = (ProgressBar) cpcDetail.findViewById(R.id.cpcdetail_progress);
    	// JavaScript on, zoom with built-in controls, the cache bypassed so every load goes to the
    	// network, and pages fitted to the screen width through overview mode plus wide viewport.
    	WebSettings webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setSupportZoom(true);
    	webSettings.setBuiltInZoomControls(true);
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        url = getIntent().getStringExtra(EXTRA_KEY);
        
		DebugLog.log();
		WebProgressChromeClient mWebChromeClient = new WebProgressChromeClient(this);
		webView.setWebChromeClient(mWebChromeClient);
		// A null or empty URL leaves the WebView blank. The chrome client is set before the load
		// so the first load's progress reaches it.
		if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
	}
}
