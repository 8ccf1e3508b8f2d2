/*
 * Finishes a QQ sign-in from the server's reply to the register request. A non-empty UserId means
 * success, so the login is saved and the host activity closes; any other reply reports failure
 * through the QQ user-info listener.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;
import android.widget.Toast;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseCallback implements JsonCallback {
    final QqUserInfoListener userInfoListener;

    LoginResponseCallback(QqUserInfoListener qqUserInfoListener) {
        this.userInfoListener = qqUserInfoListener;
    }

    @Override
    public final void onJsonResult(int requestCode, JSONObject json) {
        if (json != null) {
            try {
                String uid = json.getString("UserId");
                // A missing UserId throws and an empty one falls through, so both end in failed()
                // below.
                if (!TextUtils.isEmpty(uid)) {
                    Toast.makeText(this.userInfoListener.fetcher.loginListener.loginFragment.getActivity(), "QQ登录成功", Toast.LENGTH_SHORT).show();
                    // QQ logins keep no username or password, so both are stored empty along with
                    // the id.
                    UserManager.getInstance().saveLogin("", "", uid);
                    this.userInfoListener.fetcher.loginListener.loginFragment.getActivity().finish();
                    this.userInfoListener.fetcher.loginListener.loginFragment.progressDialog.dismiss();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // No reply, or no user id in it: the sign-in failed.
        this.userInfoListener.failed();
    }
}
