/*
 * Builds the QQ UserInfo client from the token set by QqLoginListener and requests the profile,
 * which arrives at QqUserInfoListener.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.ShareHelper;
import com.tencent.connect.UserInfo;

final class QqUserInfoFetcher implements Runnable {
    final QqLoginListener loginListener;

    QqUserInfoFetcher(QqLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void run() {
        // Must run after setOpenId and setAccessToken, because getQQToken supplies that token.
        this.loginListener.loginFragment.qqUserInfo = new UserInfo(this.loginListener.loginFragment.getActivity(), ShareHelper.tencent.getQQToken());
        this.loginListener.loginFragment.qqUserInfo.getUserInfo(new QqUserInfoListener(this, this.loginListener.loginFragment));
    }
}
