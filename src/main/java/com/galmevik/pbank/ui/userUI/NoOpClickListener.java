/*
 * A dialog button handler that does nothing itself; any effect of the press comes from the dialog.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;

    NoOpClickListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
