/*
 * Hosts the apps and friends fragments as two pages of a ViewPager behind two tab headers. start()
 * passes the starting tab under "extra". onCreate opens the apps page for 0 and the friends page
 * for any other value, and sets tab styling and fragment state to match. Tab clicks only move the
 * pager, while selectTab recolors the tabs. Badges are refreshed on create and on resume. A result
 * with one request code, and menu selections, are forwarded to the friends fragment.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galmevik.pbank.AppStatistics;
import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.widget.CircleBadgeView;
import com.galmevik.pbank.util.DebugLog;

public class AddMoreActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TextView appsTab;
    private TextView friendsTab;
    private ViewPager pager;
    private View appsLayout;
    private View friendsLayout;
    private CircleBadgeView appsBadge;
    private CircleBadgeView friendsBadge;

    /**
     * Created in onCreate; the pager adapter receives this activity and so can reach both
     * fragments.
     */
    AddAPPsFragment appsFragment;
    FriendListFragment friendsFragment;

    /**
     * Page positions of the two tabs; selectTab and onClick compare against these.
     */
    int appsTabIndex = 0;
    int friendsTabIndex = 1;

    public static void start(Context ctx, int tab) {
        Intent intent = new Intent(ctx, AddMoreActivity.class);
        intent.putExtra("extra", tab);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmore_layout);
        backView = findViewById(R.id.back);
        appsTab = (TextView) findViewById(R.id.addmore_apps);
        friendsTab = (TextView) findViewById(R.id.addmore_friends);
        pager = (ViewPager) findViewById(R.id.addmore_viewpager);
        appsLayout = findViewById(R.id.addmore_apps_layout);
        friendsLayout = findViewById(R.id.addmore_friends_layout);

        appsBadge = new CircleBadgeView(this, appsTab);
        friendsBadge = new CircleBadgeView(this, friendsTab);
        appsFragment = AddAPPsFragment.newInstance();
        friendsFragment = FriendListFragment.newInstance();
        AddMorePagerAdapter adapter = new AddMorePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new AddMorePageChangeListener(this));

        // A missing extra reads as 0. For example, CurrentIncomeDetail passing mode 1, or any
        // other non-zero value such as 5, opens the friends page.
        int position = getIntent().getIntExtra("extra", 0);
        if (position == 0) {
            pager.setCurrentItem(appsTabIndex);
            selectTab(appsTabIndex);
            appsFragment.onSelected(true);
            friendsFragment.setSortMenuVisible(false);
        } else {
            pager.setCurrentItem(friendsTabIndex);
            selectTab(friendsTabIndex);
            appsFragment.onSelected(false);
            friendsFragment.setSortMenuVisible(true);
        }

        refreshBadges();
        backView.setOnClickListener(this);
        appsTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
    }

    /**
     * A badge is shown with empty text, as a bare marker rather than a number. The null checks
     * cover calls made before onCreate has created the badges.
     */
    public final void refreshBadges() {
        if (AppStatistics.countEnabled() > 0 && appsBadge != null) {
            appsBadge.setText("");
            appsBadge.show();
        } else {
            if (appsBadge != null) appsBadge.hide();
        }
        if (AppStatistics.sumNewFriendCounts() > 0 && friendsBadge != null) {
            friendsBadge.setText("");
            friendsBadge.show();
        } else {
            if (friendsBadge != null) friendsBadge.hide();
        }
    }

    /**
     * A position that matches neither index leaves the current colors unchanged.
     */
    final void selectTab(int position) {
        if (position == appsTabIndex) {
            appsTab.setTextColor(getResources().getColor(R.color.top_text_color));
            appsLayout.setBackgroundResource(R.drawable.left_textview_selected_bg);
            friendsTab.setTextColor(getResources().getColor(R.color.white));
            friendsLayout.setBackgroundResource(R.drawable.right_textview_normal_bg);
        } else if (position == friendsTabIndex) {
            appsTab.setTextColor(getResources().getColor(R.color.white));
            appsLayout.setBackgroundResource(R.drawable.left_textview_normal_bg);
            friendsTab.setTextColor(getResources().getColor(R.color.top_text_color));
            friendsLayout.setBackgroundResource(R.drawable.right_textview_select_bg);
        }
    }

    @Override
    public void onClick(View p) {
        if (p == backView) {
            finish();
        } else if (p == appsTab) {
            pager.setCurrentItem(appsTabIndex);
        } else if (p == friendsTab) {
            pager.setCurrentItem(friendsTabIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBadges();
        if (appsFragment != null) {
            appsFragment.refreshBadge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is forwarded to the friends fragment; every result still goes on
        // to super.
        if (requestCode == 10103 && friendsFragment != null) {
            friendsFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        DebugLog.logCaller();
        // The item goes to the friends fragment only while it is not hidden. Its return value is
        // ignored, and the result always comes from super.
        if (friendsFragment != null && !friendsFragment.isHidden()) {
            friendsFragment.onOptionsItemSelected(item);
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
