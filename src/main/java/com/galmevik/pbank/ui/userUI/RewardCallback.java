/*
 * Receives the server reply to MyChanpinFragment.reportAppOpened. On an empty Error it marks the
 * entry at the captured position as status 2, credits its experience and coins to UserManager,
 * refreshes the grid and shows a reward toast; otherwise it shows the server's error.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONObject;

final class RewardCallback implements JsonCallback {
    
    final MyChanpinFragment fragment;
    private final int position;

    RewardCallback(MyChanpinFragment parent, int position) {
        this.fragment = parent;
        this.position = position;
    }

    @Override
    public final void onJsonResult(int code, JSONObject jsonObject) {
        // A null reply is ignored, and any exception, such as a missing Error key or a detached
        // fragment, is dropped silently.
        if (jsonObject != null) {
            try {
                if (TextUtils.isEmpty(jsonObject.getString("Error"))) {
                    UserManager.getInstance().appList.get(position).status = 2;
                    UserManager.getInstance().addExperience(UserManager.getInstance().appList.get(position).openRewardExperience);
                    UserManager.getInstance().addCurrentIncome(UserManager.getInstance().appList.get(position).openRewardCoins);
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.getActivity().runOnUiThread(new ShowRewardRunnable(this, position));
                    return;
                }
                this.fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this, jsonObject));
            } catch (Exception e) {
            }
        }
    }
}
