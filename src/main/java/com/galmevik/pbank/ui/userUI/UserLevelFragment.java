/*
 * Shows the user's level screen: fixed explanatory texts, the avatar, and the level and experience
 * figures. All values are read once from the shared UserManager when the view is created, so later
 * changes show only after the view is rebuilt. The two ends of the range show 0 and the experience
 * needed for the next level.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.util.ImageLoader;

public final class UserLevelFragment extends BaseFragment {
    private TextView chaoyueView;
    private CircleImageView levelIcon;
    private TextView lastExpView;
    private TextView lastLevelView;
    private TextView levelView;
    private TextView nextExpView;
    private TextView nextLevelView;
    private TextView shouyiView;
    private String title;
    private TextView curExpView;
    private TextView needExpTip;
    private TextView numberView;
    private TextView tequanView;

    public UserLevelFragment() {
        // Title passed to initTitleBar when the view is created.
        this.title = "我的等级";
    }

    public static UserLevelFragment newInstance() {
        Bundle args = new Bundle();
        UserLevelFragment fragment = new UserLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view before any text is set.
        View view = inflater.inflate(R.layout.fragment_levelandexp_layout, container, false);
        initTitleBar(view, this.title);
        this.levelIcon = view.findViewById(R.id.level_icon);
        this.lastExpView = view.findViewById(R.id.level_lastexp);
        this.nextExpView = view.findViewById(R.id.level_nextexp);
        this.needExpTip = view.findViewById(R.id.level_needexptip);
        this.levelView = view.findViewById(R.id.level_level);
        this.curExpView = view.findViewById(R.id.level_curexp);
        this.lastLevelView = view.findViewById(R.id.level_lastlevel);
        this.nextLevelView = view.findViewById(R.id.level_nextlevel);
        this.numberView = view.findViewById(R.id.level_number);
        this.chaoyueView = view.findViewById(R.id.level_chaoyue);
        this.shouyiView = view.findViewById(R.id.level_shouyi);
        this.tequanView = view.findViewById(R.id.level_tequan);
        // These four texts are fixed and do not depend on the user.
        this.numberView.setText("达到一定等级才能增加好友名额，等级越高，可以增加的好友名额就越多。好友越多帮你赚钱的人就越多。");
        this.chaoyueView.setText("等级高的用户有权加更多好友，存吧的好友数量是有限制的，达到一定等级才能扩充好友名额，等级越高，可以增加的好友名额越多，好友越多帮你赚钱的人才更多，赚钱才能更快。");
        this.shouyiView.setText("等级高于好友，好友才能帮你赚钱，如果等级低于好友，好友将暂停帮你赚钱，直到你的等级重新超越好友的等级，好友才能恢复帮你赚钱");
        this.tequanView.setText("等级高的用户可以享受到一些专属收益产品，参加专属活动，获得更高收益比例。总之可以享受到一般用户无权参与的事项");
        // The avatar is set only when a profile has been loaded; otherwise the layout's default
        // image stays.
        if (UserManager.getInstance().userProfile != null) {
            ImageLoader.setUserIcon(this.levelIcon, UserManager.getInstance().userProfile.Sex, UserManager.getInstance().userProfile.IconUrl);
        }
        // The lower end of the range is always shown as zero.
        this.lastExpView.setText("0");
        // The upper end shows the experience needed for the next level.
        this.nextExpView.setText(new StringBuilder(String.valueOf(UserManager.getInstance().upgradeExperienceNeeded)).toString());
        try {
            // Remaining experience is needed minus current: with 500 needed and 320 earned, the
            // tip says 180.
            this.needExpTip.setText("距离下一等级还差" + (UserManager.getInstance().upgradeExperienceNeeded - UserManager.getInstance().currentExperience) + "经验");
        } catch (Exception e) {
        }
        // The current level appears both as the level and as the lower level label.
        this.levelView.setText("LV" + UserManager.getInstance().level);
        this.curExpView.setText(new StringBuilder(String.valueOf(UserManager.getInstance().currentExperience)).toString());
        this.lastLevelView.setText("LV" + UserManager.getInstance().level);
        try {
            // The next level is simply one more: level 3 shows LV4.
            this.nextLevelView.setText("LV" + (UserManager.getInstance().level + 1));
        } catch (Exception e) {
            this.nextLevelView.setText("");
        }
        return view;
    }
}
