/*
 * Hides the web activity's progress bar once the page reports 100 percent progress; any lower
 * value leaves the bar as it is.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebProgressChromeClient(WebViewActivity webviewactivity) {
        activity = webviewactivity;
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
