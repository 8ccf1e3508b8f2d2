package com.galmevik.pbank.ui;

import com.b.a.floatview.i;

/**
 * Registered on the sort popup, and it declares no members of its own.
 */
final class FriendListCallback implements i {
    final FriendListFragment fragment;

    FriendListCallback(final FriendListFragment parent) {
        this.fragment = parent;
    }

}
