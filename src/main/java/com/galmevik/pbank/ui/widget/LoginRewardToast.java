/*
 * Shows a toast of the given HTML text followed by a green "+exp", built by RewardToast.makeToast
 * so it matches the other reward toasts.
 */
package com.galmevik.pbank.ui.widget;

import android.app.Activity;
import android.text.Html;
import android.widget.Toast;

/**
 * 登录奖励提示：说明文字加获得的经验
 */
public class LoginRewardToast {

    private Toast toast;

    public LoginRewardToast(Activity activity, String text, int exp) {
        toast = RewardToast.makeToast(activity, Html.fromHtml(text + "&nbsp;<font color='#7ed321'>+" + exp + "</font>"));
    }

    public void show() {
        toast.show();
    }
}
