/*
 * Ticks once per second while running is true. Each tick adds each app's CoinsPerSecond to its
 * CurrentIncome, each friend's CoinsPerSecond to its pendingCoins, and the owner's incomePerSecond
 * to currentIncome. It then asks the home screen to redraw if an instance exists.
 */
package com.galmevik.pbank;

import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.bean.FriendIncome;
import com.galmevik.pbank.ui.NavigatorActivity;

final class IncomeTicker implements Runnable {
	final UserManager owner;
	boolean running;

    IncomeTicker(UserManager owner) {
        this.owner = owner;
        this.running = false;
    }

	@Override
	public final void run() {
		// running is never set here. UserManager.startIncomeTicker sets it true before starting
		// the thread; otherwise this loop would exit at once.
		while (this.running) {
			try {			
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			// Example: an app at 10.0 with CoinsPerSecond 0.5 reaches 12.5 after five ticks.
			for (int i = 0; i < this.owner.appIncomeList.size(); i++) {
				AppIncome appIncome = this.owner.appIncomeList.get(i);
				appIncome.CurrentIncome = this.owner.appIncomeList.get(i).CurrentIncome + this.owner.appIncomeList.get(i).CoinsPerSecond;
			}
			for (int i = 0; i < this.owner.friendList.size(); i++) {
				FriendIncome friendIncome = this.owner.friendList.get(i);
				friendIncome.pendingCoins = this.owner.friendList.get(i).pendingCoins + this.owner.friendList.get(i).CoinsPerSecond;
			}
			this.owner.currentIncome += this.owner.incomePerSecond;
			if (NavigatorActivity.instance != null)
				NavigatorActivity.instance.refreshHome();
		}
	}

}
