package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 保存昵称
 */
final class EditTextSaveListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;
    private final EditText editText;

    EditTextSaveListener(ModifyUserInfoActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null or empty text returns early. The old nickname is kept and no progress dialog is shown.
        if ((this.editText.getText() == null) || (this.editText.getText().toString().length() == 0)) {
            return;
        }
        // Stored as the typed string, without numeric parsing.
        this.activity.userInfo.NickName = this.editText.getText().toString();
        this.activity.progressDialog.show();
        this.activity.startUpdateTask();
    }
}
