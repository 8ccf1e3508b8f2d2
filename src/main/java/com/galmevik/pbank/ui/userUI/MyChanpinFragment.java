/*
 * Shows the user's products: a banner carousel, a line estimating free storage, and a
 * pull-to-refresh grid backed by ProductListAdapter over UserManager.appList. onCreateView builds
 * the banner list, with index 0 made from UserManager's banner URLs and CPC award ads after it. It
 * also wires the grid's tap, long-press and refresh listeners, which reach back into this
 * fragment's package-visible fields. The static instance lets outside code call refreshView, which
 * pushes banner and grid data again on the UI thread.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.CycleViewPager_MyChanpin;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.StorageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public final class MyChanpinFragment extends BaseFragment {

    private String title = "存吧";
    /**
     * Set in onCreateView and cleared in onDestroy, but only while it still refers to this
     * fragment, so a newer fragment's registration survives.
     */
    public static MyChanpinFragment instance;

    PullToRefreshGridView gridView;
    ProductListAdapter adapter;
    AlertDialog dialog;
    private TextView tipView;
    CycleViewPager_MyChanpin bannerPager;
    ArrayList<AdInfo> adInfos;

    /**
     * One shared Runnable; each pull starts a new thread that runs it.
     */
    Runnable loadAppListTask = new LoadAppListRunnable(this);

    public static MyChanpinFragment newInstance() {
        Bundle bundle = new Bundle();
        MyChanpinFragment fragment = new MyChanpinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Reports that the app at the given position was opened, rewarding the user on success
    static void reportAppOpened(MyChanpinFragment fragment, int position) {
        // The position is captured now, and RewardCallback updates that same appList index when
        // the server answers.
        RewardCallback callback = new RewardCallback(fragment, position);
        String data = UserManager.getInstance().appList.get(position).adId;
        String url = ApiRequests.reportOpenAppUrl;
        String body = ApiRequests.openAppRequest(data);
        RequestTask task = new RequestTask();
        task.execute(url, body, callback);
    }

    public final void refreshView() {
        // Skipped while detached, when getActivity returns null.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new RefreshAdsRunnable(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mychanpin, container, false);
        initTitleBar(view, title);

        instance = this;

        bannerPager = (CycleViewPager_MyChanpin) view.findViewById(R.id.mychanpin_viewpager);
        tipView = (TextView) view.findViewById(R.id.mychanpin_tip);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.mychanpin_grid);

        long availableStorageSize = StorageUtils.getAvailableStorageSize();
        String storage = "您的闲置空间还有"
                + DeviceUtils.formatFileSize(new StringBuilder(String.valueOf(availableStorageSize)).toString());
        // 52428800 bytes is 50 MiB, so the estimate allows 50 MiB per app; with 1073741824 bytes
        // free it shows 20, because the fraction is truncated.
        String useful = ",预计还可以存" + ((int) (StorageUtils.getAvailableStorageSize() / 52428800))
                + "个应用";
        tipView.setText(storage + useful);

        adInfos = new ArrayList<AdInfo>();

        // A built-in first slide with no coin or experience reward; BannerClickCallback treats
        // index 0 as this link banner, and RefreshAdsRunnable updates its URLs.
        AdInfo ad = new AdInfo("");
        ad.ClickCoins = 0;
        ad.ClickExperience = 0;
        ad.Scroll = UserManager.getInstance().bannerUrl;
        ad.CpcClickUrl = UserManager.getInstance().bannerLinkUrl;
        adInfos.add(ad);

        for (int i = 0; i < UserManager.getInstance().awardAdList.size(); i++) {
            if (UserManager.getInstance().awardAdList.get(i).AdType.equals(AdInfo.AD_CPC)) {
                adInfos.add(UserManager.getInstance().awardAdList.get(i));
            }
        }

        bannerPager.initSlideShowView(adInfos);
        bannerPager.setBackgroundResource(R.drawable.default_banner_big);
        bannerPager.setOnBannerClickListener(new BannerClickCallback(this));

        adapter = new ProductListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The long-press listener goes on the inner GridView, while the tap and refresh listeners
        // go on the pull-to-refresh wrapper.
        gridView.getRefreshableView().setOnItemLongClickListener(new ItemLongClickListener(this));
        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnRefreshListener(new RefreshListener(this));

        return view;
    }

    @Override
    public final void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
