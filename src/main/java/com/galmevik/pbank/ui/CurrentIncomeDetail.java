/*
 * Shows a two-page breakdown of recent earnings, one page for apps and one for friends. onCreate
 * takes a snapshot from UserManager: friends with a non-zero CurrentIncome become IncomeEntry
 * rows, and app incomes of type TYPE_APP are kept as they are. It writes both counts into the
 * headers, builds one ListView per page with its own footer, and hands the pair to the pager
 * through IncomePagerAdapter. Header clicks switch pages, and slideLine animates the underline.
 * The add button closes this screen and opens AddMoreActivity on the tab chosen by mode.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.ui.base.BaseActivity;

import java.util.ArrayList;

public class CurrentIncomeDetail extends BaseActivity implements View.OnClickListener {
    LinearLayout appCountLayout;
    LinearLayout friendCountLayout;
    TextView appCountText;
    TextView friendCountText;
    View lineView;
    ViewPager contentPager;
    /**
     * Index 0 is the apps list and 1 the friends list, matching the pager positions used in
     * onClick.
     */
    ListView[] listViews = new ListView[2];
    ArrayList<IncomeEntry> friendIncomes = new ArrayList<IncomeEntry>();
    ArrayList<AppIncome> appIncomes = new ArrayList<AppIncome>();
    BaseAdapter appAdapter;
    BaseAdapter friendAdapter;
    /**
     * 0 selects the apps wording and tab, 1 the friends ones; it sets the add-button label and the
     * tab AddMoreActivity opens on.
     */
    int mode = 0;
    Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentincomedetail_layout);
        View titleView = findViewById(R.id.tittle);
        TextView titletv;
        String title = "刚刚帮赚明细";
        if (titleView != null) {
            titletv = (TextView) titleView;
            titletv.setText(title);
        }

        View backView = findViewById(R.id.back);
        if (backView != null)
            backView.setOnClickListener(new IncomeDetailFinishListener(this));
        contentPager = (ViewPager) findViewById(R.id.curincome_content);
        appCountLayout = (LinearLayout) findViewById(R.id.curincome_appcount_layout);
        friendCountLayout = (LinearLayout) findViewById(R.id.curincome_friendcount_layout);
        appCountText = (TextView) findViewById(R.id.curincome_appcount);
        friendCountText = (TextView) findViewById(R.id.curincome_friendcount);
        lineView = findViewById(R.id.curincome_line);
        addButton = (Button) findViewById(R.id.curincome_add);

        // Both lists are filled only here, so later changes to UserManager do not appear until the
        // screen is created again.
        friendIncomes.clear();
        // Only friends with a non-zero amount are listed, each with its amount.
        for (int i = 0; i < UserManager.getInstance().friendList.size(); ++i) {
            // Only exactly 0.0 is excluded: an amount of 0.5 is listed, and so is a negative one
            // such as -1.
            if (UserManager.getInstance().friendList.get(i).CurrentIncome != 0.0F) {
                IncomeEntry e = new IncomeEntry(this);
                e.name = UserManager.getInstance().friendList.get(i).FriendNickName;
                e.amount = UserManager.getInstance().friendList.get(i).CurrentIncome;

                e.iconUrl = UserManager.getInstance().friendList.get(i).FriendIcon;
                e.iconKey = UserManager.getInstance().friendList.get(i).FriendSex;
                friendIncomes.add(e);
            }
        }
        appIncomes.clear();
        for (int i = 0; i < UserManager.getInstance().appIncomeList.size(); ++i) {
            // Only entries whose type equals TYPE_APP are kept.
            if (UserManager.getInstance().appIncomeList.get(i).type == AppIncome.TYPE_APP) {
                appIncomes.add(UserManager.getInstance().appIncomeList.get(i));
            }
        }
        String countNum;
        // For example, three kept app incomes give the count 3 inside full-width brackets.
        countNum = "（" + appIncomes.size() + "）";
        appCountText.setText(countNum);
        countNum = "（" + friendIncomes.size() + "）";
        friendCountText.setText(countNum);
        listViews[0] = new ListView(this);

        listViews[0].setDividerHeight(0);
        appAdapter = new IncomeListAdapter(this);
        View footView = getLayoutInflater().inflate(R.layout.curincome_list_foot, null);
        ImageView footImg = (ImageView) footView.findViewById(R.id.cilist_foot_img);
        TextView tip1 = (TextView) footView.findViewById(R.id.cilist_foot_tip1);
        TextView tip2 = (TextView) footView.findViewById(R.id.cilist_foot_tip2);
        // The empty-state image and first tip become visible only when no app is listed.
        // Otherwise they keep the visibility set in the layout.
        if (appIncomes.size() == 0) {
            footImg.setVisibility(View.VISIBLE);
            tip1.setVisibility(View.VISIBLE);
        }

        tip1.setText("暂时没有应用帮你赚钱");
        tip2.setText("存储应用天天有利息，存的越多利息越多，快去存吧！");
        // The footer is added before setAdapter, the order ListView's footer support depends on.
        listViews[0].addFooterView(footView);
        listViews[0].setAdapter(appAdapter);

        // The friends page repeats the same setup with its own footer and empty-state text.
        listViews[1] = new ListView(this);
        friendAdapter = new IncomeEntryAdapter(this);
        listViews[1].setDividerHeight(0);
        footView = getLayoutInflater().inflate(R.layout.curincome_list_foot, null);
        footImg = (ImageView) footView.findViewById(R.id.cilist_foot_img);
        tip1 = (TextView) footView.findViewById(R.id.cilist_foot_tip1);
        tip2 = (TextView) footView.findViewById(R.id.cilist_foot_tip2);
        if (friendIncomes.size() == 0) {
            footImg.setVisibility(View.VISIBLE);
            tip1.setVisibility(View.VISIBLE);
        }

        tip1.setText("暂时没有好友帮你赚钱");
        tip2.setText("邀请好友帮你赚钱，好友越多赚得越多，快去邀请吧！");
        listViews[1].addFooterView(footView);
        listViews[1].setAdapter(friendAdapter);

        // The label is chosen once here; nothing else in this class changes it afterward.
        if (mode == 0) {
            addButton.setText("+ 存储更多应用");
        } else if (mode == 1) {
            addButton.setText("+ 添加更多好友");
        }

        // The listener is registered before the adapter is set.
        contentPager.addOnPageChangeListener(new IncomePageChangeListener(this));

        contentPager.setAdapter(new IncomePagerAdapter(this));


        appCountLayout.setOnClickListener(this);
        friendCountLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * The page arguments are 1 and 2 here, not 0 and 1. With screenWidth 1080, moving from 1 to 2
     * slides the line from 0 to 540. Any other pair gives 0 to 0, which snaps the line to the
     * left.
     */
    final void slideLine(int from, int to) {
        int fromX = 0;
        int toX = 0;
        if (from == 1 && to == 2) {
            fromX = 0;
            toX = NavigatorActivity.screenWidth / 2;
        } else if (from == 2 && to == 1) {
            fromX = NavigatorActivity.screenWidth / 2;
            toX = 0;
        }
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        // Fill-after keeps the line at its end position once the animation finishes.
        animation.setFillAfter(true);
        animation.setDuration(300);
        lineView.startAnimation(animation);
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, CurrentIncomeDetail.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(View p) {
        if (p == appCountLayout) {
            contentPager.setCurrentItem(0);
        } else if (p == friendCountLayout) {
            contentPager.setCurrentItem(1);
        } else if (p == addButton) {
            // The add-more screen opens on the page of this mode: 0 the apps, 1 the friends.
            finish();
            AddMoreActivity.start(this, mode);
        }
    }
}
