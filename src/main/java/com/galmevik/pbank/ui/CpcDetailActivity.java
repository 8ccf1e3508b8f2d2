/*
 * Opens a URL in a WebView placed inside a generic fragment-container layout. start() packs the ad
 * id, type, URL, experience, coin and report flag as extras. onCreate inflates the cpc layout into
 * the container, sets the title and back button, and reads the extras, with missing ints becoming
 * 0 and missing strings null. It then configures the WebView and attaches a chrome client and a
 * view client, both given this activity, before loading the URL. The package-private fields are
 * left for those clients and CpcDetailHandler to read.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseActivity;

public class CpcDetailActivity extends BaseActivity {
    /**
     * The keys are private, so only start() builds intents that onCreate can read fully.
     */
    private static String EXTRA_URL = "url";
    private static String EXTRA_AD_ID = "adid";
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_IS_REPORT = "isreport";
    private static String EXTRA_EXP = "exp";
    private static String EXTRA_COIN = "coin";
    public static int MODE_PRIMARY = 1;
    public static int MODE_SECONDARY = 2;

    public static void start(Context ctx, String adId, int type, String url, int exp, int coin, int isReport) {
        Intent intent = new Intent(ctx, CpcDetailActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IS_REPORT, isReport);
        intent.putExtra(EXTRA_EXP, exp);
        intent.putExtra(EXTRA_COIN, coin);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_layout);

        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with no parent, so the root's layout params are ignored, then added to the
        // container by hand.
        View content = mInflater.inflate(R.layout.fragment_cpcdetail_layout, null);
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        fragmentContainer.addView(content);

        View titleView = content.findViewById(R.id.tittle);
        TextView titletv;
        if (titleView != null) {
            titletv = (TextView) titleView;
            // title is set by its field initializer, so it already holds its value when onCreate
            // runs.
            titletv.setText(title);
        }

        View backView = content.findViewById(R.id.back);
        if (backView != null)
            backView.setOnClickListener(new BackButtonListener(this));
        webView = (WebView) content.findViewById(R.id.cpcdetail_webview);
        progressBar = (ProgressBar) content.findViewById(R.id.cpcdetail_progress);
        Intent intent = getIntent();
        adId = intent.getStringExtra(EXTRA_AD_ID);
        url = intent.getStringExtra(EXTRA_URL);
        // A missing extra gives 0 for each of these four ints.
        adType = intent.getIntExtra(EXTRA_TYPE, 0);
        coin = intent.getIntExtra(EXTRA_COIN, 0);
        exp = intent.getIntExtra(EXTRA_EXP, 0);
        isReport = intent.getIntExtra(EXTRA_IS_REPORT, 0);

        webView.requestFocusFromTouch();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // No-cache mode makes each load fetch the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new CpcWebChromeClient(this));
        webView.setWebViewClient(new CpcWebViewClient(this));
        // The URL is loaded last, after both clients are attached, so every callback for this load
        // reaches them.
        webView.loadUrl(url);
    }

    private String url;
    private String title = "推广";
    private WebView webView;
    ProgressBar progressBar;
    int adType;
    String adId;
    int coin;
    int exp;
    int isReport;
    /**
     * This stays false until CpcDetailHandler first handles a message.
     */
    boolean loadFinished = false;
    /**
     * Built at construction with a reference to this activity.
     */
    Handler handler = new CpcDetailHandler(this);
}
