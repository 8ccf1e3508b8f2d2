/*
 * Shows three rank lists in a ViewPager, with tab labels and a sliding indicator line.
 * onCreateView builds one ListView and one empty list per slot, then loadRank gives each slot a
 * header and an adapter and starts a RankLoadTask. updateRankHeader fills the header from the
 * first three list entries, adds a footer once and refreshes the adapter. switchTab animates the
 * line between tab positions and records currentTab. The parallel arrays are indexed by slot 0 to
 * 2, and rankTypes maps each slot to the same number, so here a type and a slot can stand for each
 * other.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;

public final class FindPaihangFragment extends BaseFragment
        implements View.OnClickListener {

    private TextView wealthTab;
    private TextView levelTab;
    private TextView friendTab;
    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;

    View lineView;

    /**
     * Parallel per-slot arrays: each slot owns its list view, data, adapter, header and footer.
     * updateRankHeader reads rankLists, so it needs onCreateView to have created them first.
     */
    ListView listViews[] = new ListView[3];
    ArrayList<RankItem> rankLists[] = new ArrayList[3];
    RankListAdapter rankAdapters[] = new RankListAdapter[3];
    View headerViews[] = new View[3];
    View footerViews[] = new View[3];

    /**
     * Index of the tab the indicator line sits at; switchTab uses it as the start of the
     * animation.
     */
    int currentTab = 0;

    /**
     * loadRank and updateRankHeader use a type value directly as an array index, which works only
     * while this array maps each index to itself (0, 1, 2).
     */
    int[] rankTypes = new int[]{0, 1, 2};
    int[] rankStyles = new int[]{1, 1, 1};
    /**
     * updateRankHeader inserts this per-slot text, together with ranks, into the header tip.
     */
    String percents[] = new String[] {"1", "2", "3"};
    String ranks[] = new String[]{"1", "2", "3"};

    public FindPaihangFragment() {

    }

    public static FindPaihangFragment newInstance() {
        Bundle args = new Bundle();
        FindPaihangFragment fragment = new FindPaihangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh adapter for the slot, reuses or inflates the header, then starts an
     * asynchronous load with the slot's type followed by 1 and 0.
     */
    void loadRank(int type) {

        rankAdapters[type] = new RankListAdapter(this, rankTypes[type]);

        // header

        if (headerViews[type] == null) {
            headerViews[type] = getActivity().getLayoutInflater().inflate(
                    R.layout.view_ranktop_layout, null);
        }

        // The tag marks a header that is already in its list, so the same view is never added
        // twice; the tag stores the slot index.
        if (headerViews[type].getTag() == null) {
            listViews[type].addHeaderView(headerViews[type]);
            headerViews[type].setTag(type);
        }

        // The header is added before setAdapter because ListView before API 19 rejects
        // addHeaderView once an adapter is set.
        listViews[type].setAdapter(rankAdapters[type]);

        // load
        new RankLoadTask(this).execute(new Integer[]{rankTypes[type], 1, 0});
    }

    // moves the tab indicator line to the selected page
    void switchTab(int position) {
        // Tab width is a third of the screen. For example, on a 1080-pixel screen, moving from tab
        // 0 to tab 2 animates X from 0 to 720. setFillAfter keeps the line at the end position,
        // because the animation does not move the view's layout.
        if (currentTab != position) {
            int tabWidth = NavigatorActivity.screenWidth / 3;
            int fromX = currentTab * tabWidth;
            TranslateAnimation animation = new TranslateAnimation(
                    fromX, tabWidth * position, 0.0F, 0.0F);
            animation.setFillAfter(true);
            animation.setDuration(300L);
            lineView.startAnimation(animation);
        }
        currentTab = position;
    }

    // fills the top three entries of the header and the footer of one list
    void updateRankHeader(int type) {
        // Returns silently when the slot's header or adapter isn't built yet, or when the fragment
        // is no longer attached to an activity.
        if (headerViews[type] != null && rankAdapters[type] != null
                && getActivity() != null) {
            if (headerViews[type] == null) {
                headerViews[type] = getActivity().getLayoutInflater().inflate(
                        R.layout.view_ranktop_layout, null);
            }
            ((TextView) headerViews[type].findViewById(R.id.rtop_tip))
                    .setText("你的排名在" + ranks[type] + "位,战胜了"
                            + percents[type] + "%的用户");

            // Each of the three blocks fills one podium position only when the list has that many
            // entries, so with two entries the third position keeps its inflated defaults. Type 0
            // shows nickname plus level and clears the second line. Type 1 colours detail with
            // text_color_exp and puts a space before headline. Any other type shows detail and
            // headline as they are.
            if (rankLists[type].size() > 0) {
                RankItem item = rankLists[type].get(0);
                ((ImageView) headerViews[type].findViewById(R.id.rtop_crown1))
                        .setImageResource(R.drawable.rank_1);
                ImageLoader.setUserIcon((CircleImageView) headerViews[type]
                        .findViewById(R.id.rtop_icon1), item.sex, item.iconUrl);
                TextView nameText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_name1);
                TextView firstMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg11);
                TextView secondMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg12);
                if (type == rankTypes[0]) {
                    nameText.setText(item.nickName + " " + item.level);
                    firstMsgText.setText(item.detail);
                    secondMsgText.setText("");
                } else if (type == rankTypes[1]) {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    firstMsgText.setTextColor(getActivity().getResources()
                            .getColor(R.color.text_color_exp));
                    secondMsgText.setText(" " + item.headline);
                } else {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    secondMsgText.setText(item.headline);
                }
            }

            if (rankLists[type].size() > 1) {
                RankItem item = rankLists[type].get(1);
                ((ImageView) headerViews[type].findViewById(R.id.rtop_crown2))
                        .setImageResource(R.drawable.rank_2);
                ImageLoader.setUserIcon((CircleImageView) headerViews[type]
                        .findViewById(R.id.rtop_icon2), item.sex, item.iconUrl);
                TextView nameText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_name2);
                // In this second block the name is set once before the type branch, and every
                // branch then overwrites it.
                nameText.setText(item.nickName + " " + item.level);
                TextView firstMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg21);
                TextView secondMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg22);
                if (type == rankTypes[0]) {
                    nameText.setText(item.nickName + " " + item.level);
                    secondMsgText.setText("");
                    firstMsgText.setText(item.detail);
                } else if (type == rankTypes[1]) {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    firstMsgText.setTextColor(getActivity().getResources()
                            .getColor(R.color.text_color_exp));
                    secondMsgText.setText(" " + item.headline);
                } else {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    secondMsgText.setText(item.headline);
                }
            }

            if (rankLists[type].size() > 2) {
                RankItem item = rankLists[type].get(2);
                ((ImageView) headerViews[type].findViewById(R.id.rtop_crown3))
                        .setImageResource(R.drawable.rank_3);
                ImageLoader.setUserIcon((CircleImageView) headerViews[type]
                        .findViewById(R.id.rtop_icon3), item.sex, item.iconUrl);
                TextView nameText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_name3);
                TextView firstMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg31);
                TextView secondMsgText = (TextView) headerViews[type].findViewById(
                        R.id.rtop_msg32);
                if (type == rankTypes[0]) {
                    nameText.setText(item.nickName + " " + item.level);
                    secondMsgText.setText("");
                    firstMsgText.setText(item.detail);
                } else if (type == rankTypes[1]) {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    firstMsgText.setTextColor(getActivity().getResources()
                            .getColor(R.color.text_color_exp));
                    secondMsgText.setText(" " + item.headline);
                } else {
                    nameText.setText(item.nickName);
                    firstMsgText.setText(item.detail);
                    secondMsgText.setText(item.headline);
                }
            }

            // Same tag guard as in loadRank, so a header already added there is not added again.
            if (headerViews[type].getTag() == null) {
                listViews[type].addHeaderView(headerViews[type]);
                headerViews[type].setTag(type);
            }

            // A null footer slot marks a footer that hasn't been added yet, so each list gets its
            // footer once, the first time its header is updated.
            if (footerViews[type] == null) {
                footerViews[type] = getActivity().getLayoutInflater().inflate(
                        R.layout.view_rankfoot_layout, null);
                ((TextView) footerViews[type].findViewById(R.id.rtop_tip))
                        .setText("只显示前50名");
                listViews[type].addFooterView(footerViews[type]);
            }

            // Tells the slot's adapter to redraw the list after this update.
            rankAdapters[type].notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only change the pager page; switchTab is not called from here.
        if (view == wealthTab) {
            viewPager.setCurrentItem(0);
        } else if (view == levelTab) {
            viewPager.setCurrentItem(1);
        } else if (view == friendTab) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.fragment_find_paihang_layout, container, false);

        initTitleBar(contentView, "排行榜");

        lineView = contentView.findViewById(R.id.paihang_line);

        wealthTab = (TextView) contentView.findViewById(
                R.id.paihang_wealth);
        levelTab = (TextView) contentView.findViewById(R.id.paihang_level);
        friendTab = (TextView) contentView.findViewById(R.id.paihang_friend);

        viewPager = (ViewPager) contentView.findViewById(R.id.paihang_viewpager);

        // Inflated with no parent; the cast succeeds only while the root of this layout is a
        // ListView.
        listViews[0] = (ListView) inflater.inflate(
                R.layout.fragment_ranklist_layout, null);
        listViews[1] = (ListView) inflater.inflate(
                R.layout.fragment_ranklist_layout, null);
        listViews[2] = (ListView) inflater.inflate(
                R.layout.fragment_ranklist_layout, null);

        // The lists are created before loadRank starts the loads for all three slots.
        rankLists[0] = new ArrayList<>();
        rankLists[1] = new ArrayList<>();
        rankLists[2] = new ArrayList<>();

        // All three slots load at once rather than when their page is first shown.
        loadRank(rankTypes[0]);
        loadRank(rankTypes[1]);
        loadRank(rankTypes[2]);


        pagerAdapter = new RankPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new RankPageChangeListener(this));
        // Page 0 matches currentTab's initial value of 0, so the line starts at the first tab
        // without moving.
        viewPager.setCurrentItem(0);

        wealthTab.setOnClickListener(this);
        levelTab.setOnClickListener(this);
        friendTab.setOnClickListener(this);

        return contentView;
    }
}
