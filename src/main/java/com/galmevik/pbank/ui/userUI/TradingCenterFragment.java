/*
 * Shows the exchange centre: a banner pager filled from a server request, and tap targets that
 * open the exchange screens. onCreateView binds the views, sets their listeners and starts the
 * banner request with a BannerLoadCallback. updateBanners rebuilds the banner list from a reply
 * and hands it to the pager. onClick sends each mode row to TradingSelectActivity with its mode
 * constant, and sends the history row to TradingHistoryActivity.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.TC_CycleViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Exchange centre: a banner pager loaded from the exchange scroll list, one row per exchange mode
 * and a row for the exchange records.
 */
public final class TradingCenterFragment extends BaseFragment implements View.OnClickListener {

    private String title = "兑换中心";
    /**
     * Package-visible list that updateBanners clears and refills before handing it to bannerPager.
     */
    List<BannerItem> banners = new ArrayList<BannerItem>();
    TC_CycleViewPager bannerPager;
    private View phoneView;
    private View trafficView;
    private View alipayView;
    private View otherView;
    private View historyView;

    public static TradingCenterFragment newInstance() {
        Bundle bundle = new Bundle();
        TradingCenterFragment fragment = new TradingCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the UI thread with the reply of the exchange scroll request: each element of "List"
     * ({ScrollId, ClickUrl, Scroll}) becomes one banner page.
     */
    final void updateBanners(JSONObject json) {
        // A null reply from a failed request leaves the current banners and pager untouched.
        if (json == null) {
            return;
        }
        // The list is cleared before parsing. A missing "List" key or a bad element stops the
        // loop, and the pager still gets whatever was parsed before it. For example, if the second
        // of three elements is not an object, only the first banner is kept.
        banners.clear();
        try {
            JSONArray jsonArray = json.getJSONArray("List");
            for (int i = 0; i < jsonArray.length(); i++) {
                banners.add(new BannerItem(this, jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even with a partial or empty list, so the pager always matches banners after a
        // non-null reply.
        bannerPager.initSlideShowView(banners);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and any other view does nothing.
        if (v == phoneView) {
            TradingSelectActivity.start(getActivity(), TradingSelectActivity.MODE_PHONE_CHARGE);
        } else if (v == trafficView) {
            TradingSelectActivity.start(getActivity(), TradingSelectActivity.MODE_TRAFFIC);
        } else if (v == alipayView) {
            TradingSelectActivity.start(getActivity(), TradingSelectActivity.MODE_ALIPAY);
        } else if (v == otherView) {
            TradingSelectActivity.start(getActivity(), TradingSelectActivity.MODE_OTHER);
        } else if (v == historyView) {
            TradingHistoryActivity.start(getActivity());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tradingcenter_layout, container, false);
        initTitleBar(view, title);
        bannerPager = (TC_CycleViewPager) view.findViewById(R.id.tcenter_viewpager);
        phoneView = view.findViewById(R.id.tcenter_phone);
        trafficView = view.findViewById(R.id.tcenter_traffic);
        alipayView = view.findViewById(R.id.tcenter_alipay);
        otherView = view.findViewById(R.id.tcenter_other);
        historyView = view.findViewById(R.id.tcenter_history);

        // Placeholder background shown until banners are loaded.
        bannerPager.setBackgroundResource(R.drawable.default_banner_big);
        bannerPager.setOnBannerClickListener(new BannerItemClickListener(this));
        phoneView.setOnClickListener(this);
        trafficView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        // The request is sent each time the view is created, so a recreated view loads the banners
        // again.
        String url = ApiRequests.exchangeScrollUrl;
        String requestDatas = ApiRequests.scrollBannerRequest();
        new RequestTask().execute(url, requestDatas, new BannerLoadCallback(this));
        return view;
    }
}
