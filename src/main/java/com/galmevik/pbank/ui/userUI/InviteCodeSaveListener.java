package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 保存邀请码监听器
 */
final class InviteCodeSaveListener implements DialogInterface.OnClickListener {

    final ModifyUserInfoActivity activity;
    private final EditText editText;

    InviteCodeSaveListener(ModifyUserInfoActivity activity,
                            EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Null or empty text returns early, so the invite code keeps its old value.
        if ((this.editText.getText() == null)
                || (this.editText.getText().toString().length() == 0)) {
            return;
        }
        this.activity.userInfo.InviteCode = this.editText.getText().toString();
        this.activity.progressDialog.show();
        // The progress dialog is shown first. This path sends the invite code, not the profile as
        // the nickname, age and gender listeners do.
        this.activity.submitInviteCode();
    }
}
