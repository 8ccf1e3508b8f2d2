/*
 * Registered as the sort popup's state listener; it only keeps the fragment reference.
 */
package com.galmevik.pbank.ui;

import com.b.a.floatview.FloatMenuStateListener;

final class FriendListCallback implements FloatMenuStateListener {
    final FriendListFragment fragment;

    FriendListCallback(final FriendListFragment parent) {
        this.fragment = parent;
    }

}
