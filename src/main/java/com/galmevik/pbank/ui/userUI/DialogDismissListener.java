/*
 * Dialog button listener that dismisses its dialog on any button, without looking at which one was
 * pressed.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;

    DialogDismissListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
