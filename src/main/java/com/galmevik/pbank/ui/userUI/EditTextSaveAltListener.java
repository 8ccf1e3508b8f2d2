package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 保存昵称监听器
 */
final class EditTextSaveAltListener implements DialogInterface.OnClickListener {

    final ModifyUserInfoActivity activity;
    private final EditText editText;

    EditTextSaveAltListener(ModifyUserInfoActivity activity,
                            EditText paramEditText) {
        this.activity = activity;
        this.editText = paramEditText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt) {
        // Null or empty text returns early, so the nickname keeps its old value.
        if ((this.editText.getText() == null)
                || (this.editText.getText().toString().length() == 0)) {
            return;
        }
        this.activity.userInfo.nickname = this.editText.getText().toString();
        this.activity.progressDialog.show();
        // The progress dialog is shown first. This path calls access$5800, not access$5700 as the
        // age and gender listeners do.
        ModifyUserInfoActivity.access$5800(this.activity);
    }
}
