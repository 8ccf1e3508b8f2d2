/*
 * Credits coins from a friend tip: when the tip layout shows the message, onShow adds the whole
 * coins just moved out of that friend's pending amount to the user's current income.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.widget.FriendShowTipLayout.MsgListener;

final class CoinShowListener implements MsgListener {
    final IncomeFragment fragment;
    private final int coinAmount;

    CoinShowListener(IncomeFragment fragment, int coinAmount) {
        this.fragment = fragment;
        this.coinAmount = coinAmount;
    }

    @Override
    public final void onShow() {
        UserManager.getInstance().addCurrentIncome(this.coinAmount);
    }
}
