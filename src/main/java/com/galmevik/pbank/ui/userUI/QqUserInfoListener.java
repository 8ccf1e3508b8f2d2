/*
 * Handles the QQ profile reply by registering or signing in with the server. It sends the open id,
 * nickname, avatar URL, device config and sex, and LoginResponseCallback reads the answer.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class QqUserInfoListener extends QqLoginBaseListener {
    final QqUserInfoFetcher fetcher;

    QqUserInfoListener(QqUserInfoFetcher qqUserInfoFetcher, LoginFragment fragment) {
        super(fragment);
        this.fetcher = qqUserInfoFetcher;
    }

    @Override
    protected final void onUserInfo(JSONObject json) {
        DebugLog.log();
        try {
            String nickname = json.getString("nickname");
            String figureUrl = json.getString("figureurl_qq_2");
            // Sex defaults to male; only a gender value equal to the female marker switches it.
            String sex = InviteInfo.SEX_MALE;
            if ("女".equals(json.getString("gender"))) {
                sex = InviteInfo.SEX_FEMALE;
            }
            DebugLog.log();
            // The open id comes from the fragment, where QqLoginListener stored it before this
            // fetch began.
            new RequestTask().execute(ApiRequests.qqLoginUrl, ApiRequests.oauthRegisterRequest(this.fetcher.loginListener.loginFragment.openId, nickname, figureUrl, DeviceUtils.readConfigAsset(this.fetcher.loginListener.loginFragment.getActivity()), sex), new LoginResponseCallback(this));
        } catch (JSONException e) {
            // A missing profile key only closes the spinner; no failure toast is shown.
            e.printStackTrace();
            this.fetcher.loginListener.loginFragment.progressDialog.dismiss();
        }
    }
}
