/*
 * Handles the JSON reply to a profile change. It closes the progress dialog, refreshes the
 * activity's views when the reply's "Error" string is empty, and otherwise posts a ToastRunnable
 * with that message to the main thread.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息变更处理
 */
final class ProfileUpdateCallback implements JsonCallback {
    final ModifyUserInfoActivity activity;

    ProfileUpdateCallback(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsonResult(int code, JSONObject object) {
        this.activity.progressDialog.dismiss();
        if (object == null) {
            return;
        }
        try {
            // getString throws when the "Error" key is absent, which lands in the catch and leaves
            // the views unrefreshed.
            String errorMessage = object.getString("Error");
            if (TextUtils.isEmpty(errorMessage)) {
                this.activity.refreshViews();
            } else {
                this.activity.runOnUiThread(new ToastRunnable(this, errorMessage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
