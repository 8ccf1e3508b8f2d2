/*
 * Receives QQ share callbacks for FriendListFragment. Complete, cancel and error are all ignored,
 * so a share never changes the screen or shows a message.
 */
package com.galmevik.pbank.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareUiListener implements IUiListener {

    final FriendListFragment fragment;

    ShareUiListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onComplete(final Object response) {

    }

    @Override
    public final void onError(final UiError uiError) {

    }

}
