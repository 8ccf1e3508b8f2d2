/*
 * Posted to the UI thread by RewardCallback after a successful open report. It shows a RewardToast
 * with the coins and experience of the appList entry at the reported position, read when it runs.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.widget.RewardToast;

final class ShowRewardRunnable implements Runnable {
    
    final RewardCallback callback;
    private final int position;

    ShowRewardRunnable(RewardCallback parent, int position) {
        this.callback = parent;
        this.position = position;
    }

    @Override
    public final void run() {
    	new RewardToast(
                this.callback.fragment.getActivity(),
                UserManager.getInstance().appList.get(this.position).openRewardCoins,
                UserManager.getInstance().appList.get(this.position).openRewardExperience).show();
    }
}
