/*
 * Click listener that closes the FriendDetailActivity it was built with by calling finish on it.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    final FriendDetailActivity owner;
    
    CloseClickListener(FriendDetailActivity frienddetailactivity) {
        owner = frienddetailactivity;
    }
    
    @Override
    public final void onClick(View view) {
        owner.finish();
    }
}
