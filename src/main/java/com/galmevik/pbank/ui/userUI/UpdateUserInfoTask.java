/*
 * Sends the edited profile in ModifyUserInfoActivity.userInfo to the server off the UI thread.
 * Back on the UI thread it dismisses the activity's progress dialog, then either refreshes the
 * activity's views or toasts the server's error.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateUserInfoTask extends AsyncTask<Object, Object, Object> {

    final ModifyUserInfoActivity activity;

    UpdateUserInfoTask(ModifyUserInfoActivity parent) {
        this.activity = parent;
    }

    /**
     * Waits two seconds before posting, so the progress dialog stays up at least that long; an
     * interrupt only cuts the wait short.
     */
    private HttpResult requestUserInfo() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
                ApiRequests.updateMyInfoUrl,
                ApiRequests.profileRequest(this.activity.userInfo), null);
        DebugLog.log();
        DebugLog.log();
        DebugLog.log();
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return requestUserInfo();
    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the dialog must
        // be dismissed here as well.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object object) {
        HttpResult result = (HttpResult) object;
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // Any status other than 200, or a JSON parse failure, leaves the views unchanged and shows
        // no message.
        if (!isCancelled() && result.statusCode == 200) {
            try {
                JSONObject obj = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(obj.getString("Error"))) {
                    this.activity.refreshViews();
                } else {
                    Toast.makeText(this.activity, obj.getString("Error"), 1000).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
