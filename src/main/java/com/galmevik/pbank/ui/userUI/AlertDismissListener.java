/*
 * Dialog button listener that dismisses the dialog whose button was clicked, whatever button index
 * arrives in which.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class AlertDismissListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;

    AlertDismissListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
