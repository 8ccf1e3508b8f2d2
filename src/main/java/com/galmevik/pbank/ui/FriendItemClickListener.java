/*
 * Handles taps on the friend grid, where cells below the member count are family members and later
 * cells are action cells. A member tap clears that member's new-item markers and opens its
 * details, first showing a notice when the member is paused. The last cell runs the expansion
 * checks against UserManager and shows the matching alert, and any other extra cell opens the
 * share dialog. Every alert is stored in the fragment's alertDialog so onDestroy can dismiss it.
 */
package com.galmevik.pbank.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.DebugLog;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final FriendListFragment fragment;

    FriendItemClickListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long rowid) {
        // Example: with 5 members and an adapter count of 9, positions 0 to 4 are members, 5 to 7
        // open sharing and 8 is the expansion cell.
        if (position < UserManager.getInstance().familyMembers.size()) {
            // The markers are cleared before navigating, so the cell shows no new badge the next
            // time the grid redraws.
            UserManager.getInstance().familyMembers.get(position).NewChildCount = 0;
            UserManager.getInstance().familyMembers.get(position).NewTag = 0;
            DebugLog.log();
            DebugLog.log();

            // 等级是否大于自己等级
            if (UserManager.getInstance().familyMembers.get(position).Pause.equals("1")) {
                // A paused member, whose Pause is "1", first gets this notice, and its button
                // still opens the same detail page through FriendDetailDialogListener.
                fragment.alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                        .setMessage("该好友的等级已经超越你，暂停帮你赚钱。只有你的等级高于好友的等级，才能恢复收益特权，好友才能重新帮你赚钱，请尽快提升等级。")
                        .setNegativeButton("知道了", new FriendDetailDialogListener(this, position)).create();
                fragment.alertDialog.show();
            } else {
                // 跳转到好友明细页面
                FriendDetailActivity.start(fragment.getActivity(), UserManager.getInstance().familyMembers.get(position).UserId,
                        UserManager.getInstance().familyMembers.get(position).Sex,
                        UserManager.getInstance().familyMembers.get(position).isParent);
            }
        } else {
            // 添加好友
            if (position == parent.getCount() - 1) {
                // Level is checked before coins, so a user short on both sees the level case.
                // Equality passes: level 5 against a required 5 goes on to the coin check, where
                // 100 required coins against a balance of 99 fails.
                if (UserManager.getInstance().addPositionLevel > UserManager.getInstance().level) {
                    fragment.alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                            .setMessage("扩建" + UserManager.getInstance().addPositionCount + "个空位需要等级"
                                    + UserManager.getInstance().addPositionLevel + "级和"
                                    + UserManager.getInstance().addPositionCoin
                                    + "金币，你的条件不足，请继续努力！")
                            .setNegativeButton("知道了", new LevelShortDismissListener(this)).create();
                    fragment.alertDialog.show();
                } else if (UserManager.getInstance().addPositionCoin > UserManager.getInstance().balance) {
                    // The message is the same as in the level case; only the dismiss listener
                    // differs.
                    fragment.alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                            .setMessage("扩建" + UserManager.getInstance().addPositionCount + "个空位需要等级"
                                    + UserManager.getInstance().addPositionLevel + "级和"
                                    + UserManager.getInstance().addPositionCoin
                                    + "金币，你的条件不足，请继续努力！")
                            .setNegativeButton("知道了", new CoinShortDismissListener(this)).create();
                    fragment.alertDialog.show();
                } else {
                    // 条件满足，确认是否扩建
                    fragment.alertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                            .setMessage("恭喜你达到扩建空位条件，扩建"
                                    + UserManager.getInstance().addPositionCount + "个空位需要消耗"
                                    + UserManager.getInstance().addPositionCoin + "金币，是否扩建？")
                            .setPositiveButton("扩建", new ExpandConfirmListener(this))
                            .setNegativeButton("取消", new ExpandCancelListener(this)).create();
                    // Expansion starts only from ExpandConfirmListener on the positive button; the
                    // negative button goes to ExpandCancelListener.
                    fragment.alertDialog.show();
                }
            } else {
                // Any extra cell other than the last opens the share dialog when one exists.
                if (fragment.shareDialog != null) {
                    fragment.shareDialog.show();
                }
            }
        }
    }
}
