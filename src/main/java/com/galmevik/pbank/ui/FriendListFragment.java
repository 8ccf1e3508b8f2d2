/*
 * Shows the user's friend list as a three-column pull-to-refresh grid with two count labels, an
 * optional banner, a noRewardChildCount badge, a share dialog, a floating sort menu and a loading
 * dialog. onCreateView builds all of these views and dialogs, wires up the package's listener
 * classes, each of which holds this fragment, and ends by calling refreshView, which reads counts
 * and members from the UserManager singleton. The listeners reach back into package-visible fields
 * such as alertDialog, shareDialog, loadingDialog and adapter, so those fields are only usable
 * after onCreateView. Sort changes go through changeSortOrder, and expansion results go through
 * onExpandPositionResult.
 */
package com.galmevik.pbank.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.list.FriendListAdapter;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;
import com.b.a.floatview.FloatMenu;
import com.b.a.floatview.FloatMenuBuilder;
import com.b.a.floatview.FloatMenuItem;
import com.b.a.floatview.FloatMenuItemBuilder;
import com.b.a.floatview.FloatView;
import com.b.a.floatview.FloatViewBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendListFragment extends Fragment {

    /**
     * Sort codes compared against sortOrder and stored under the "order" preference; onCreateView
     * falls back to 1, ORDER_TIME, when no order is saved.
     */
    public static int ORDER_TIME = 1;

    public static int ORDER_FRIENDS = 2;

    public static int ORDER_WEALTH = 3;

    public static int ORDER_LEVEL = 4;

    /**
     * The current sort code, loaded from preferences in onCreateView and updated by
     * changeSortOrder.
     */
    public int sortOrder;

    /**
     * Creates the fragment with an empty argument bundle; everything it shows is read from
     * UserManager and preferences.
     */
    public static FriendListFragment newInstance() {
        Bundle args = new Bundle();
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 切换排序方式并刷新列表
    static void changeSortOrder(final FriendListFragment fragment, final int order) {
        // Highlights only the chosen order's menu icon and copies that order's icon onto the
        // floating button. An order outside 1 to 4 leaves every item icon normal and the button
        // icon as it was. This needs onCreateView to have run, because all the icon fields are
        // created there.
        fragment.sortOrder = order;
        if (order == ORDER_FRIENDS) {
            fragment.friendsOrderIcon.setImageResource(R.drawable.friend_order_friends);
            fragment.sortMenuIcon.setImageResource(R.drawable.friend_order_friends1);
        } else {
            fragment.friendsOrderIcon.setImageResource(R.drawable.friend_order_friends_normal);
        }
        if (order == ORDER_TIME) {
            fragment.timeOrderIcon.setImageResource(R.drawable.friend_order_time);
            fragment.sortMenuIcon.setImageResource(R.drawable.friend_order_time1);
        } else {
            fragment.timeOrderIcon.setImageResource(R.drawable.friend_order_time_normal);
        }
        if (order == ORDER_LEVEL) {
            fragment.levelOrderIcon.setImageResource(R.drawable.friend_order_level);
            fragment.sortMenuIcon.setImageResource(R.drawable.friend_order_level1);
        } else {
            fragment.levelOrderIcon.setImageResource(R.drawable.friend_order_level_normal);
        }
        if (order == ORDER_WEALTH) {
            fragment.wealthOrderIcon.setImageResource(R.drawable.friend_order_wealth);
            fragment.sortMenuIcon.setImageResource(R.drawable.friend_order_wealth1);
        } else {
            fragment.wealthOrderIcon.setImageResource(R.drawable.friend_order_wealth_normal);
        }
        // commit() writes synchronously, so the choice is already stored when onCreateView next
        // reads "order".
        AdotApplication.getPreferences().edit().putInt("order", order).commit();
        // Puts the grid into its refreshing state, which is the path that reloads the list through
        // the grid's refresh listener.
        fragment.friendGridView.setRefreshing(true);
    }

    // 处理扩建空位的返回结果
    static void onExpandPositionResult(final FriendListFragment fragment, final String result) {
        // The loading dialog is closed before parsing, so it goes away on success, on a server
        // error and on a malformed reply alike.
        fragment.loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(result);
            // An empty "Error" string means success, and the four position values from the reply
            // replace those in UserManager; otherwise the server's error text is shown as a toast.
            if (TextUtils.isEmpty(json.getString("Error"))) {
                UserManager.getInstance().positionCount = Integer.parseInt(json.getString("PositionCount"));
                UserManager.getInstance().addPositionCount = Integer.parseInt(json.getString("AddPositionCount"));
                UserManager.getInstance().addPositionLevel = Integer.parseInt(json.getString("AddPositionLevel"));
                UserManager.getInstance().addPositionCoin = Integer.parseInt(json.getString("AddPositionCoins"));
                Toast.makeText(fragment.getActivity(), "扩展成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), json.getString("Error"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing key or a body that is not JSON only logs the trace and shows no toast; any
            // counts assigned before the failure keep their new values.
            e.printStackTrace();
        }
        // This runs on every path, so the grid redraws against whatever position counts
        // UserManager now holds.
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * The pull-to-refresh wrapper; gridView is the GridView inside it, which holds the adapter and
     * receives item clicks.
     */
    PullToRefreshGridView friendGridView;

    private TextView friendCountView;

    private TextView secondDegreeCountView;

    private TextView noAddCountView;

    private ImageView bannerImage;

    private ImageView bannerCloseButton;

    private GridView gridView;

    /**
     * Package-visible so onExpandPositionResult can notify it after an expansion.
     */
    FriendListAdapter adapter;

    /**
     * The floating button that opens the sort popup; it is null until onCreateView builds it.
     */
    private FloatView sortMenu;

    /**
     * The last visibility requested through setSortMenuVisible, kept so onCreateView can apply a
     * request made before the views existed.
     */
    private boolean sortMenuVisible = false;

    /**
     * Records the request, then hides or shows the floating button if it already exists. Showing
     * also requires at least one family member, so with an empty list the button stays hidden even
     * when visible is true.
     */
    public final void setSortMenuVisible(final boolean visible) {
        DebugLog.log();
        sortMenuVisible = visible;
        if (!visible && this.sortMenu != null) {
            this.sortMenu.setVisibility(View.GONE);
        } else if (this.sortMenu != null) {
            if (UserManager.getInstance().familyMembers.size() == 0) {
                this.sortMenu.setVisibility(View.GONE);
            } else {
                this.sortMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The banner container; BannerCloseListener hides it and refreshView toggles it.
     */
    View bannerLayout;

    private View noAddLayout;

    /**
     * A dialog that only shows progress, dismissed in onExpandPositionResult; cancelling it stops
     * expandThread.
     */
    Dialog loadingDialog;

    /**
     * Opened by grid cells between the last member and the expansion cell; each share button
     * dismisses it first.
     */
    Dialog shareDialog;

    /**
     * Holds the most recent alert built by FriendItemClickListener so onDestroy can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * The icon on the floating button; changeSortOrder swaps it to the chosen order's variant.
     */
    ImageView sortMenuIcon;

    ImageView timeOrderIcon;

    ImageView wealthOrderIcon;

    ImageView levelOrderIcon;

    ImageView friendsOrderIcon;

    /**
     * Stopped and cleared by DialogCancelListener when the loading dialog is cancelled.
     */
    ExpandPositionThread expandThread;

    /**
     * Needs onCreateView to have run, because it writes to views built there. It redraws the grid,
     * updates both count labels, decides whether the banner shows and sets the badge.
     */
    public final void refreshView() {
        adapter.notifyDataSetChanged();
        friendCountView.setText("好友：" + UserManager.getInstance().friendCount + "人");
        secondDegreeCountView.setText("好友的好友：" + UserManager.getInstance().connectionCount + "人");
        // The banner shows only when the saved friendBannerVersion is below pageSize and there is
        // exactly one member, whose isParent is set. For example, saved 3 and pageSize 4 shows
        // it; closing it saves 4 and hides it until pageSize grows.
        if (AdotApplication.getPreferenceInt("friendBannerVersion", 0) < UserManager.getInstance().pageSize
                && UserManager.getInstance().familyMembers.size() == 1 && UserManager.getInstance().familyMembers.get(0).isParent) {
            bannerLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bannerImage, R.drawable.default_banner_small, UserManager.getInstance().bannerImageUrl);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // Any non-zero count, including a negative one, shows the badge with the raw number; zero
        // hides it.
        if (UserManager.getInstance().noRewardChildCount != 0) {
            noAddLayout.setVisibility(View.VISIBLE);
            noAddCountView.setText(UserManager.getInstance().noRewardChildCount + "");
        } else {
            noAddLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same instance goes to ShareHelper.shareToQq and to Tencent.onActivityResultData, so QQ
     * share results reach ShareUiListener.
     */
    IUiListener shareListener = new ShareUiListener(this);

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards every result, whatever its requestCode, to the Tencent SDK, which reports the
        // share outcome to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    /**
     * Adds nothing beyond the base class; all the setup happens in onCreateView.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The saved sort code is read first, because the icons below are chosen from it; the
        // default of 1 is ORDER_TIME.
        sortOrder = AdotApplication.getPreferences().getInt("order", 1);

        View roomView = inflater.inflate(R.layout.fragment_friendlist_layout, container, false);

        friendGridView = (PullToRefreshGridView) roomView.findViewById(R.id.friend_gridview);

        friendCountView = (TextView) roomView.findViewById(R.id.friend_friendcount);

        secondDegreeCountView = (TextView) roomView.findViewById(R.id.friend_renmaicount);

        bannerImage = (ImageView) roomView.findViewById(R.id.friend_banner_img);

        bannerCloseButton = (ImageView) roomView.findViewById(R.id.friend_banner_close);

        bannerLayout = roomView.findViewById(R.id.friend_banner_layout);

        noAddCountView = (TextView) roomView.findViewById(R.id.friend_noadd);

        noAddLayout = roomView.findViewById(R.id.friend_noadd_layout);

        // The adapter, column count and item clicks go on the inner GridView, while the refresh
        // listener goes on the wrapper.
        gridView = friendGridView.getRefreshableView();

        gridView.setNumColumns(3);

        adapter = new FriendListAdapter(getActivity());

        gridView.setAdapter(adapter);

        bannerImage.setOnClickListener(new BannerClickListener(this));

        bannerCloseButton.setOnClickListener(new BannerCloseListener(this));

        friendGridView.setOnRefreshListener(new FriendListRefreshListener(this));

        gridView.setOnItemClickListener(new FriendItemClickListener(this));

        loadingDialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, because Android rejects window features
        // once content has been set.
        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ProgressBar loadingBar = new ProgressBar(getActivity());
        loadingDialog.setContentView(loadingBar);
        // Only the back key can cancel it. Cancelling runs DialogCancelListener, which clears
        // expandThread.
        loadingDialog.setCanceledOnTouchOutside(false);
        // Only the back key can cancel this dialog, since touches outside it are ignored.
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));

        shareDialog = new Dialog(getActivity(), R.style.mydialog);
        View shareView = getActivity().getLayoutInflater().inflate(R.layout.view_share_layout, null);
        shareView.findViewById(R.id.share_close).setOnClickListener(new ShareCloseListener(this));
        shareView.findViewById(R.id.share_msg).setOnClickListener(new ShareSmsListener(this));
        shareView.findViewById(R.id.share_qq).setOnClickListener(new FriendShareQqListener(this));
        shareView.findViewById(R.id.share_wx).setOnClickListener(new FriendShareWxListener(this));
        Window window = shareDialog.getWindow();
        // The same ordering rule as for the loading dialog applies: the feature is requested
        // before the content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        // A 364 dp top padding on a window as large as the screen pushes the share panel toward
        // the bottom.
        window.getDecorView().setPadding(0, DeviceUtils.dip2px(getActivity(), 364.0F), 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog size is read from NavigatorActivity's static screen fields, so those fields
        // need values before this view is created.
        wl.width = NavigatorActivity.screenWidth;
        wl.height = NavigatorActivity.screenHeight;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        shareDialog.setContentView(shareView);
        // Only the close button, a share choice or the back key dismisses it.
        shareDialog.setCanceledOnTouchOutside(false);

        sortMenuIcon = new ImageView(getActivity());
        sortMenuIcon.setImageDrawable(getResources().getDrawable(R.drawable.friend_order_menu));
        sortMenuIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams sortMenuParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FloatViewBuilder sortMenuBuilder = new FloatViewBuilder(getActivity());
        sortMenu = sortMenuBuilder.setView(sortMenuIcon, sortMenuParams).build();
        // Starts hidden; setSortMenuVisible or the sortMenuVisible check below shows it.
        sortMenu.setVisibility(View.GONE);

        FloatMenuItemBuilder builder = new FloatMenuItemBuilder(getActivity());

        timeOrderIcon = new ImageView(getActivity());
        timeOrderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        wealthOrderIcon = new ImageView(getActivity());
        wealthOrderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        levelOrderIcon = new ImageView(getActivity());
        levelOrderIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        friendsOrderIcon = new ImageView(getActivity());
        friendsOrderIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Applies the same highlighting rule as changeSortOrder to the newly created icons,
        // without saving the order or refreshing the list.
        if (sortOrder == FriendListFragment.ORDER_FRIENDS) {
            friendsOrderIcon.setImageResource(R.drawable.friend_order_friends);
            sortMenuIcon.setImageResource(R.drawable.friend_order_friends1);
        } else {
            friendsOrderIcon.setImageResource(R.drawable.friend_order_friends_normal);
        }
        if (sortOrder == FriendListFragment.ORDER_TIME) {
            timeOrderIcon.setImageResource(R.drawable.friend_order_time);
            sortMenuIcon.setImageResource(R.drawable.friend_order_time1);
        } else {
            timeOrderIcon.setImageResource(R.drawable.friend_order_time_normal);
        }
        if (sortOrder == FriendListFragment.ORDER_LEVEL) {
            levelOrderIcon.setImageResource(R.drawable.friend_order_level);
            sortMenuIcon.setImageResource(R.drawable.friend_order_level1);
        } else {
            levelOrderIcon.setImageResource(R.drawable.friend_order_level_normal);
        }
        if (sortOrder == FriendListFragment.ORDER_WEALTH) {
            wealthOrderIcon.setImageResource(R.drawable.friend_order_wealth);
            sortMenuIcon.setImageResource(R.drawable.friend_order_wealth1);
        } else {
            wealthOrderIcon.setImageResource(R.drawable.friend_order_wealth_normal);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The popup items are ordered time, wealth, level, friends, and the Choice listeners below
        // are paired with the items in that same order.
        FloatMenuItem menuItem0 = builder.setView(timeOrderIcon, params).build();

        FloatMenuItem menuItem1 = builder.setView(wealthOrderIcon, params).build();

        FloatMenuItem menuItem2 = builder.setView(levelOrderIcon, params).build();

        FloatMenuItem menuItem3 = builder.setView(friendsOrderIcon, params).build();

        FloatMenuBuilder popupMenuBuilder = new FloatMenuBuilder(this
                .getContext());
        FloatMenu sortPopupMenu = popupMenuBuilder.addItem(menuItem0)// 添加条目菜单
                .addItem(menuItem1).addItem(menuItem2).addItem(menuItem3).attachTo(this.sortMenu).build();

        menuItem0.setOnClickListener(new ChoiceOneListener(this, sortPopupMenu));

        menuItem1.setOnClickListener(new ChoiceTwoListener(this, sortPopupMenu));

        menuItem2.setOnClickListener(new ChoiceThreeListener(this, sortPopupMenu));

        menuItem3.setOnClickListener(new ChoiceFourListener(this, sortPopupMenu));

        sortPopupMenu.setStateListener(new FriendListCallback(this));

        // Applies a show request that was recorded before the button existed.
        if (sortMenuVisible) {
            this.sortMenu.setVisibility(View.VISIBLE);
        }

        // Fills in the labels, banner and badge now that every view exists.
        refreshView();

        return roomView;
    }

    /**
     * Dismisses any dialog still open so that none outlives the fragment's activity window.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The views are kept while the fragment is hidden, so showing it again refreshes them from
     * UserManager.
     */
    @Override
    public final void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshView();
        }
    }

    /**
     * Only the grid is redrawn here; the labels, banner and badge update only through refreshView.
     */
    @Override
    public final void onResume() {
        super.onResume();
        DebugLog.log();
        adapter.notifyDataSetChanged();
    }

}
