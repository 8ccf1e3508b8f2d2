/*
 * Builds the apps page: a pull-to-refresh list with a banner pager added as its header.
 * onCreateView inflates the layout and sets up the banner. It writes every award ad that has a
 * package name into the app store with STATUS_NONE. It then wires the adapter, item-click and
 * refresh listeners, each given this fragment. onHiddenChanged stops the banner while the page is
 * hidden and restarts and refreshes it when shown, and onResume asks the adapter to redraw.
 * onSelected and refreshBadge do nothing here, although AddMoreActivity calls them.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AwardStatus;
import com.galmevik.pbank.ui.widget.CycleViewPager;
import com.galmevik.pbank.util.DebugLog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AddAPPsFragment extends Fragment {

    static final int MENU_DEMO = 3;
    static final int MENU_DISABLE_SCROLL = 1;
    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_SET_MODE = 2;
    public static final String TAG = "AddAPPsFragment.class";
    PullToRefreshListView mAppListView;
    AppListAdapter mAdapter;

    private void setTittleString(View main, String text) {
        View titleView = main.findViewById(R.id.tittle);
        TextView titletv;
        if (titleView != null) {
            titletv = (TextView) titleView;
            titletv.setText(text);
        }
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static AddAPPsFragment newInstance() {
        Bundle args = new Bundle();

        AddAPPsFragment fragment = new AddAPPsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the XML layout for our Fragment
        View result = inflater.inflate(R.layout.fragment_apps_layout, container, false);
        setTittleString(result, "AddAPPsFragment.class");
        mAppListView = (PullToRefreshListView) result.findViewById(R.id.apps_list);
        DebugLog.logCaller();
        mCycleView = new CycleViewPager(getActivity());
        mCycleView.initSlideShowView();
        ListView realListView = mAppListView.getRefreshableView();
        // The banner goes in as a header before the adapter is set, an order that older ListView
        // versions require.
        realListView.addHeaderView(mCycleView);
        // Ads with a null or empty package name are skipped. This runs on every view creation, so
        // the same ads are inserted again each time the view is rebuilt.
        for (int i = 0; i < UserManager.getInstance().awardAdList.size(); ++i) {
            if (!TextUtils.isEmpty(UserManager.getInstance().awardAdList.get(i).PackageName)) {
                AwardStatus status = new AwardStatus();
                status.adId = UserManager.getInstance().awardAdList.get(i).AdId;
                status.packageName = UserManager.getInstance().awardAdList.get(i).PackageName;
                status.reportState = AwardStatus.STATUS_NONE;
                AdotApplication.getAppStore(AdotApplication.getAppContext()).insertAppInfo(status);
            }
        }
        // The adapter and all listeners receive this fragment rather than copies of its data.
        mCycleView.setOnBannerClickListener(new CycleCallBackListener(this));
        mAdapter = new AppListAdapter(this, getActivity());
        mAppListView.setAdapter(mAdapter);
        mAppListView.setOnItemClickListener(new AppItemClickListener(this));
        mAppListView.setOnRefreshListener(new AppListRefreshListener(this));
        return result;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        DebugLog.logTrace();
        super.onHiddenChanged(hidden);
        // Both branches null-check the banner because this callback can arrive before onCreateView
        // has created it.
        if (hidden) {
            if (mCycleView != null) {
                mCycleView.stopPlay();
            }
        } else {
            if (mCycleView != null) {
                mCycleView.startPlay();
                mCycleView.refresh();
            }

        }
    }

    /**
     * Stays null until onCreateView runs.
     */
    private CycleViewPager mCycleView;

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Redraws from the adapter's current data each time the page returns to the
            // foreground.
            mAdapter.notifyDataSetChanged();//update values.
        }
    }

    public void onSelected(boolean selected) {
    }

    public void refreshBadge() {

    }
}
