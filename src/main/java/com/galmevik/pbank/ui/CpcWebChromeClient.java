/*
 * Mirrors the WebView's load progress on the activity's progress bar. On every change it also
 * sends an empty message to the activity's handler, which is what triggers CpcDetailHandler's
 * report.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * webView的回调
 * 
 */
final class CpcWebChromeClient extends WebChromeClient {
	final CpcDetailActivity activity;

	CpcWebChromeClient(CpcDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden; any lower value shows it again if it was hidden, so a later
		// page load brings it back.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			if (activity.progressBar.getVisibility() == View.GONE)
				activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
		if (activity.handler != null){
			activity.handler.sendEmptyMessage(0);
		}
        super.onProgressChanged(view, newProgress);
	}

}
