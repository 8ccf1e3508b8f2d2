/*
 * Close button of the share dialog; it only dismisses the dialog, so the fragment's Dialog
 * instance can be shown again.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener {

    final FriendListFragment fragment;

    ShareCloseListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(final View v) {
        fragment.shareDialog.dismiss();
    }

}
