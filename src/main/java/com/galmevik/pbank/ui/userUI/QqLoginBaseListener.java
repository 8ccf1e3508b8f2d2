package com.galmevik.pbank.ui.userUI;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqLoginBaseListener implements IUiListener {
    final LoginFragment fragment;

    private QqLoginBaseListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    QqLoginBaseListener(LoginFragment fragment, byte unused) {
        this(fragment);
    }

    protected void onUserInfo(JSONObject json) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            Toast.makeText(this.fragment.getActivity(), "QQ登录失败", 500).show();
        } else if (((JSONObject) response).length() != 0) {
            onUserInfo((JSONObject) response);
        } else {
            Toast.makeText(this.fragment.getActivity(), "QQ登录失败", 500).show();
        }
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(this.fragment.getActivity(), "QQ登录失败", 1000).show();
    }
}
