/*
 * Replaces the shared user profile with one parsed from the reply and redraws the activity's user
 * details.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONObject;

final class UserInfoCallback implements JsonCallback {
    final UserCenterActivity activity;

    UserInfoCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsonResult(int requestId, JSONObject json) {
        UserManager.getInstance().userProfile = new InviteInfo(json);
        // Runs after the profile is replaced, so showUserInfo reads the new one.
        this.activity.showUserInfo();
    }
}
