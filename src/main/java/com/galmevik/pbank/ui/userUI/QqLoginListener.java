/*
 * Handles the QQ authorization reply: it stores the open id and token on the shared Tencent
 * instance, then shows the spinner and fetches the profile on a new thread.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener extends QqLoginBaseListener {
    final LoginFragment loginFragment;

    QqLoginListener(LoginFragment fragment) {
        super(fragment);
        this.loginFragment = fragment;
    }

    @Override
    protected final void onUserInfo(JSONObject json) {
        DebugLog.log();
        // openid is read first, so it can be set even when a later key is missing and throws.
        try {
            this.loginFragment.openId = json.getString("openid");
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            ShareHelper.tencent.setOpenId(this.loginFragment.openId);
            ShareHelper.tencent.setAccessToken(token, expires);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no open id nothing else runs, and no failure is shown.
        if (!TextUtils.isEmpty(this.loginFragment.openId)) {
            this.loginFragment.progressDialog.show();
            new Thread(new QqUserInfoFetcher(this)).start();
        }
    }
}
