/*
 * On a long press, shows a notice that the QR image is in the AppBank folder; this listener writes
 * no file itself.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.AlertDialog;
import android.view.View;

final class QrSaveLongClickListener implements View.OnLongClickListener {
    final UserCenterActivity activity;

    QrSaveLongClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("二维码图片已经保存到存储卡的AppBank目录下，快去分享吧。").setNegativeButton("好的", new DismissOnClickListener(this));
        AlertDialog dlg = b.create();
        dlg.show();
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }
}
