/*
 * Closes the dialog whose button was pressed, whichever button it was; the QR long-click dialog
 * gives it to its button.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final QrSaveLongClickListener dialogListener;

    DismissOnClickListener(QrSaveLongClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
