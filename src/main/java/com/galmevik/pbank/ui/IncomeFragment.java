/*
 * Shows the user's income screen: onCreateView binds the views, wires listeners for collect,
 * level, wealth, detail and app-list taps, draws the figures through refreshView and starts the
 * UserManager income ticker. refreshView checks connectivity, animates balance and collectable
 * coins from UserManager values, and calls refreshCoins, which also moves friends' whole pending
 * coins into their income and shows tips. Collecting is coordinated through package fields:
 * CollectClickListener sets cooldown and collectTask, CountdownHandler decrements cooldown once a
 * second, and FlakeSpawner loops on flakeHandler until the flake cap. Hiding the fragment pauses
 * the animations; showing it resumes them.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.ui.list.AppListAdapter;
import com.galmevik.pbank.ui.widget.AppRecyclerView;
import com.galmevik.pbank.ui.widget.CountView;
import com.galmevik.pbank.ui.widget.FriendShowTipLayout;
import com.galmevik.pbank.ui.widget.IntegerCountView;
import com.galmevik.pbank.ui.widget.flakeview.FlakeView;
import com.galmevik.pbank.ui.widget.flakeview2.CollectView;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

public final class IncomeFragment extends Fragment {
    public CountView countView;
    private TextView levelView;
    private TextView experienceView;
    private TextView upgradeExpView;
    public IntegerCountView balanceView;
    private TextView msgView;
    private TextView connectionWarning;
    private AppRecyclerView appList;
    private View keshouLayout;
    private View levelLayout;
    private View wealthLayout;
    private View appListLayout;
    private View msgLayout;
    /**
     * refreshView updates the flakes, stats and coins only while this is false.
     */
    private boolean dataLoaded = false;
    private FriendShowTipLayout friendTipLayout;
    CollectView collectView;
    FlakeView flakeView;
    final int cooldownSeconds = 20;//冷却时间，收金币结束倒计时
    /**
     * Seconds left before another collect is accepted; zero means allowed. Set from
     * cooldownSeconds on a collect and counted down by CountdownHandler.
     */
    int cooldown = 0;
    private AppListAdapter appAdapter;
    /**
     * Null until the first collect; its running flag tells CollectClickListener whether a request
     * is still in flight.
     */
    CoinCollectTask collectTask;// 收取果实任务
    Handler countdownHandler = new CountdownHandler(this);
    /**
     * Runs FlakeSpawner; removeCallbacks on this handler ends the spawn loop.
     */
    Handler flakeHandler = new Handler();
    Runnable flakeRunnable = new FlakeSpawner(this);

    /**
     * Returns a fragment carrying an empty argument bundle.
     */
    public static IncomeFragment newInstance() {
        Bundle arguments = new Bundle();
        IncomeFragment fragment = new IncomeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cunbar_layout, container, false);
        countView = (CountView) view.findViewById(R.id.cunba_keshou);
        levelView = (TextView) view.findViewById(R.id.cunba_level);
        experienceView = (TextView) view.findViewById(R.id.cunba_experience);
        upgradeExpView = (TextView) view.findViewById(R.id.cunba_upgradeexperience);
        balanceView = (IntegerCountView) view.findViewById(R.id.cunba_balance);
        msgView = (TextView) view.findViewById(R.id.cunba_msg);
        connectionWarning = (TextView) view.findViewById(R.id.cunba_connectionwarning);

        appList = (AppRecyclerView) view.findViewById(R.id.cunba_applist);
        keshouLayout = view.findViewById(R.id.cunba_keshou_layout);
        levelLayout = view.findViewById(R.id.cunba_level_layout);
        wealthLayout = view.findViewById(R.id.cunba_wealth_layout);
        appListLayout = view.findViewById(R.id.cunba_applist_layout);
        flakeView = (FlakeView) view.findViewById(R.id.cunba_animator_making);
        friendTipLayout = (FriendShowTipLayout) view.findViewById(R.id.cunba_friendcoin);
        collectView = (CollectView) view.findViewById(R.id.cunba_collect);
        msgLayout = view.findViewById(R.id.cunba_msg_layout);
        // friendTipLayout is initialised before refreshView, which adds friend tips to it through
        // refreshCoins.
        friendTipLayout.init();
        // A staggered grid with one span laid out horizontally gives the app list a single
        // scrolling row.
        StaggeredGridLayoutManager appsLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        appList.setLayoutManager(appsLayoutManager);
        appAdapter = new AppListAdapter(getActivity());
        appList.setAdapter(appAdapter);
        appList.setOnViewClickListener(new AppListClickListener(this));
        msgLayout.setOnClickListener(new IncomeDetailClickListener(this));
        keshouLayout.setOnClickListener(new CollectClickListener(this));
        levelLayout.setOnClickListener(new LevelClickListener(this));
        wealthLayout.setOnClickListener(new WealthClickListener(this));
        // refreshView dereferences the views found above, so it must stay after the findViewById
        // calls.
        refreshView();
        UserManager.getInstance().startIncomeTicker();
        return view;
    }

    // 刷新可收金币，把好友待收金币转入并显示提示
    private void refreshCoins() {

        // Both values are truncated to two decimals: 12.3456 becomes (int) 1234.56 = 1234, then
        // 12.34.
        float oldMainIncome = (int) (100.0 * UserManager.getInstance().collectedIncome) / 100.0F;
        float newMainIncome = (int) (100.0 * UserManager.getInstance().currentIncome) / 100.0F;
        // Storing the current value makes the next refresh animate from where this one ends.
        UserManager.getInstance().collectedIncome = UserManager.getInstance().currentIncome;

        if (countView != null) {
            // The check is on the previous value; above one million the fixed text is shown
            // instead of an animation.
            if (oldMainIncome > 1000000.0f) {
                countView.setText("999,999.99");
            } else {
                countView.showNumberWithAnimation(oldMainIncome, newMainIncome);
            }
        }
        for (int i = 0; i < UserManager.getInstance().friendList.size(); i++) {
            // Only friends with more than one pending coin are moved: the whole part goes into
            // CurrentIncome and the fraction stays pending. With 2.7 pending, 2 moves and 0.7
            // remains; exactly 1.0 is left untouched.
            if (UserManager.getInstance().friendList.get(i).pendingCoins > 1) {
                int pending = (int) UserManager.getInstance().friendList.get(i).pendingCoins;
                UserManager.getInstance().friendList.get(i).pendingCoins =
                        UserManager.getInstance().friendList.get(i).pendingCoins - pending;
                UserManager.getInstance().friendList.get(i).CurrentIncome = UserManager.getInstance().friendList.get(i).CurrentIncome + pending;
                // The tip's CoinShowListener adds the same whole amount to the user's income when
                // the tip is shown.
                friendTipLayout.addMsg(UserManager.getInstance().friendList.get(i), pending, new CoinShowListener(this, pending));
            }
        }
        int friendCount = 0;
        // Counted after the transfer above, so a friend whose first coins were just moved is
        // included.
        for (int i = 0; i < UserManager.getInstance().friendList.size(); i++) {
            if (UserManager.getInstance().friendList.get(i).CurrentIncome > 0) {
                friendCount++;
            }
        }

        int appCount = 0;
        // Only apps whose type equals AppIncome.TYPE_APP are counted.
        for (int i = 0; i < UserManager.getInstance().appIncomeList.size(); i++) {
            if (UserManager.getInstance().appIncomeList.get(i).type == AppIncome.TYPE_APP)
                appCount++;
        }

        if (msgView != null) {
            // Builds HTML with grey text and highlighted counts for Html.fromHtml; the income
            // shown is the two-decimal truncated value, passed as a string through
            // DeviceUtils.formatWithCommas.
            String msgHolder = "<font color='#b3b3b3'>" + "刚刚,有</font>"
                    + "<font color='#fb4912'>"
                    + appCount + "</font>"
                    + "<font color='#b3b3b3'>个应用和</font>"
                    + "<font color='#fb4912'>" + friendCount
                    + "</font>"
                    + "<font color='#b3b3b3'>个好友帮你赚了</font>"
                    + "<font color='#eaa845'>"
                    + DeviceUtils.formatWithCommas("" + newMainIncome)
                    + "</font>"
                    + "<font color='#b3b3b3'>金币</font>";

            msgView.setText(Html.fromHtml(msgHolder));
        }
    }

    public final void refreshView() {
        // getActivity is null while the fragment is not attached; that case counts as offline and
        // shows the warning.
        Context context = getActivity();
        boolean isOnline = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which also counts as
            // offline.
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                isOnline = true;
            }
        }
        if (isOnline) {
            connectionWarning.setVisibility(View.GONE);
        } else {
            connectionWarning.setVisibility(View.VISIBLE);
        }
        if (!dataLoaded) {
            // A zero delay starts the FlakeSpawner loop on the next turn of flakeHandler's queue.
            flakeHandler.postDelayed(flakeRunnable, 0);
            // Coins fall only when the user earns something each second.
            if (UserManager.getInstance().incomePerSecond > 0.0D) {
                flakeView.setVisibility(View.VISIBLE);
            } else {
                flakeView.setVisibility(View.GONE);
            }
            //refresh top
            levelView.setText(UserManager.getInstance().level + "");
            experienceView.setText(UserManager.getInstance().currentExperience + "");
            upgradeExpView.setText("/" + UserManager.getInstance().upgradeExperienceNeeded + " 经验");
            // Both balances are truncated to int, and previousBalance is updated so the next
            // animation starts from the new value.
            int oldBalance = (int) UserManager.getInstance().previousBalance;
            int newBalance = (int) UserManager.getInstance().balance;
            UserManager.getInstance().previousBalance = UserManager.getInstance().balance;
            balanceView.showNumberWithAnimation(oldBalance, newBalance);
            //refresh
            appAdapter.notifyDataSetChanged();
            refreshCoins();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        DebugLog.log();
        super.onHiddenChanged(hidden);
        // hidden is true when the fragment is hidden, as by a hide transaction; the tips, collect
        // and flake animations pause then and resume when it is shown again.
        if (hidden) {
            friendTipLayout.onStop();
            collectView.pause();
            flakeView.pause();
        } else {
            friendTipLayout.onStart();
            collectView.resume();
            flakeView.resume();

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        DebugLog.log();
    }

    @Override
    public final void onResume() {
        super.onResume();
        DebugLog.log();
    }
}
