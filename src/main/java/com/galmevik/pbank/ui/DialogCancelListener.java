/*
 * Runs when the loading dialog is cancelled: it clears the expansion thread's running flag and
 * drops the fragment's reference to it, doing nothing if no thread is set.
 */
package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final FriendListFragment fragment;

    DialogCancelListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.fragment.expandThread != null) {
            this.fragment.expandThread.running = false;
            this.fragment.expandThread = null;
        }
    }
}
