/*
 * Dialog button listener whose only action is to dismiss the dialog it belongs to, for whichever
 * button was pressed.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class PromptDismissListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;

    PromptDismissListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
