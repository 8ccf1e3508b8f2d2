/*
 * Shows the details of one ad, passed in as a serialized AdInfo extra. start() packs the extra.
 * onCreate reads it back, binds the views, starts the loader thread, marks the ad with 1 in the
 * app store and in UserManager's ad list, and finally wraps the progress bar in a download
 * controller. The static showDetail copies the loaded detail into the views through
 * package-private fields, so it can only run after onCreate has bound the views and detail has
 * been set. The handler and the loader thread are built at construction with a reference to this
 * activity.
 */
package com.galmevik.pbank.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.list.PrtImageAdapter;
import com.galmevik.pbank.ui.widget.HorizontalListView;
import com.galmevik.pbank.ui.widget.ScrollViewExtend;
import com.galmevik.pbank.ui.widget.TextProgressBar;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

public class AdInfoDetailActivity extends BaseActivity {

    /**
     * Key shared by start() and onCreate; the value written under it must be readable with
     * getSerializableExtra.
     */
    public static String EXTRA_KEY = "extra";
    /**
     * Holds this activity from onCreate until onDestroy clears it.
     */
    private Activity currentActivity;
    private TextProgressBar progressBar;

    public static void start(Activity ctx, AdInfo adinfo) {
        Intent intent = new Intent(ctx, AdInfoDetailActivity.class);
        intent.putExtra(EXTRA_KEY, adinfo);
        ctx.startActivity(intent);
    }

    // Fills the views once the detail data has been loaded.
    static void showDetail(AdInfoDetailActivity activity) {
        activity.showTitle(activity.detail.title);
        activity.contentText.setText(activity.placeholder);
        // The default icon is passed alongside the detail's icon for ImageLoader to use.
        ImageLoader.getInstance().displayImage(activity.iconView, R.drawable.default_app_icon, activity.detail.icon);
        activity.titleText.setText(activity.detail.title);
        // The raw packageSize is turned into display text by DeviceUtils rather than shown as a
        // number.
        activity.sizeText.setText(DeviceUtils.formatFileSize(activity.detail.packageSize));
        activity.tipText.setText(activity.detail.tip);
        activity.dailyCoinText.setText(activity.detail.dailyCoin);
        activity.dailyExpText.setText(activity.detail.dailyExperience);
        activity.timeLimitText.setText(activity.detail.timeLimit);
        activity.introduceText.setText(activity.detail.detailDesc);
        activity.classifyText.setText(activity.detail.classify);
        activity.noticeText.setText("存储本应用，每天获得利息(金币和经验)。");
        // A null or empty screenshot list hides the strip entirely instead of leaving an empty
        // row.
        if (activity.detail.screenShots != null && activity.detail.screenShots.size() != 0) {
            activity.relatedList.setVisibility(View.VISIBLE);
            activity.relatedList.setAdapter(new PrtImageAdapter(activity, activity.detail.screenShots));
        } else {
            activity.relatedList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_adinfodetail_layout);
        showTitle("应用详情");
        scrollView = (ScrollViewExtend) findViewById(R.id.addetail_scrollview);
        contentText = (TextView) findViewById(R.id.addetail_text);
        iconView = (ImageView) findViewById(R.id.addetail_icon);
        titleText = (TextView) findViewById(R.id.addetail_tittle);
        sizeText = (TextView) findViewById(R.id.addetail_size);
        tipText = (TextView) findViewById(R.id.addetail_tip);
        dailyCoinText = (TextView) findViewById(R.id.addetail_dailycoin);
        dailyExpText = (TextView) findViewById(R.id.addetail_dailyexp);
        timeLimitText = (TextView) findViewById(R.id.addetail_timelimt);
        noticeText = (TextView) findViewById(R.id.addetail_tishi);
        introduceText = (TextView) findViewById(R.id.addetail_introduce);
        relatedList = (HorizontalListView) findViewById(R.id.addetail_prts);
        classifyText = (TextView) findViewById(R.id.addetail_classity);
        progressBar = (TextProgressBar) findViewById(R.id.addetail_add);
        // A horizontal progress drawable is swapped in and the maximum set to 100, so any progress
        // value is read against a range of 0 to 100.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal2));
        progressBar.setMax(100);
        // This reads back the extra put by start(). The load thread and the scroll view start only
        // when it is present; without it there is nothing to show, and the screen closes.
        adInfo = (AdInfo) getIntent().getSerializableExtra(EXTRA_KEY);
        if (adInfo != null) {
            loadThread.start();
            scrollView.setVisibility(View.VISIBLE);
        } else {
            finish();
            return;
        }
        // Every in-memory entry with a matching AdId gets the same value, not just the first, so
        // UserManager's list and the store agree.
        AdotApplication.getAppStore(AdotApplication.getAppContext()).markAsNew(adInfo.AdId, 1);
        for (int i = 0; i < UserManager.getInstance().adList.size(); ++i) {
            if (UserManager.getInstance().adList.get(i).AdId == adInfo.AdId) {
                UserManager.getInstance().adList.get(i).isNew = 1;
            }
        }
        // Created last, after the extra check, so it always receives a non-null adInfo.
        downloadController = new AdDownloadViewHolder(this, progressBar, adInfo);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentActivity = null;
    }

    /**
     * Both views are looked up and null-checked, so a layout without a title or back view is
     * tolerated.
     */
    private void showTitle(String title) {
        View titleView = findViewById(R.id.tittle);
        if (titleView != null) {
            TextView titletv = (TextView) titleView;
            titletv.setText(title);
        }

        View backView = findViewById(R.id.back);
        if (backView != null)
            backView.setOnClickListener(new AdDetailFinishListener(this));
    }

    private ScrollViewExtend scrollView;
    TextView contentText;
    ImageView iconView;
    TextView titleText;
    TextView sizeText;
    TextView tipText;
    TextView dailyCoinText;
    TextView dailyExpText;
    TextView timeLimitText;
    TextView noticeText;
    TextView introduceText;
    HorizontalListView relatedList;
    TextView classifyText;
    private AdDownloadViewHolder downloadController;
    /**
     * showDetail dereferences this without a check, so it must be non-null before showDetail runs.
     */
    AdDetailData detail;
    AdInfo adInfo;
    /**
     * showDetail puts this into contentText; it is the empty string until something else assigns
     * it.
     */
    String placeholder = "";


    /**
     * Built at construction with a reference to this activity, before onCreate has bound any
     * views.
     */
    Handler handler = new AdInfoDetailHandler(this);

    /**
     * Created with the activity but started only in onCreate when the extra is present; a Thread
     * can be started only once.
     */
    Thread loadThread = new Thread(new AdDetailLoader(this));


}
