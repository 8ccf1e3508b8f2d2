/*
 * Click listener that hides the soft keyboard from the activity's window and then finishes the
 * activity, so the screen closes with the keyboard already down.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 关闭键盘监听器
 */
final class CloseKeyboardListener implements View.OnClickListener {

    final ModifyUserInfoActivity activity;

    CloseKeyboardListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    // 关闭键盘
    @Override
    public final void onClick(View v) {
        View decorView = this.activity.getWindow().peekDecorView();
        // peekDecorView returns null while the window's decor is not created, so there is no
        // window token to hide the keyboard from; the hide is skipped but finish still runs.
        if (decorView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        this.activity.finish();
    }
}
