/*
 * Negative button of the delete-confirmation dialog built by ItemLongClickListener; it only
 * dismisses the dialog and leaves the app list untouched.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    
    final ItemLongClickListener parent;

    CancelClickListener(ItemLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
