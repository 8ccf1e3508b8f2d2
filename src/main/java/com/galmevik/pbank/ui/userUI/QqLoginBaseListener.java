/*
 * Shared Tencent SDK listener for both QQ steps: it turns null, empty or error replies into
 * failed() and passes a non-empty JSON reply to onUserInfo.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqLoginBaseListener implements IUiListener {
    final LoginFragment fragment;

    QqLoginBaseListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hook for a usable reply; it does nothing here and is overridden by each step.
     */
    protected void onUserInfo(JSONObject json) {
    }

    @Override
    public void onCancel() {
        // A user cancel closes the spinner without the failure toast.
        this.fragment.progressDialog.dismiss();
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            failed();
        } else if (((JSONObject) response).length() != 0) {
            onUserInfo((JSONObject) response);
        } else {
            failed();
        }
    }

    @Override
    public void onError(UiError uiError) {
        failed();
    }

    /** The sign-in failed: the spinner goes and the user is told. */
    final void failed() {
        this.fragment.progressDialog.dismiss();
        Toast.makeText(this.fragment.getActivity(), "QQ登录失败", Toast.LENGTH_SHORT).show();
    }
}
