/*
 * Click handler for the share dialog's close control; it dismisses the fragment's dialog without
 * sharing.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class CloseShareListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    CloseShareListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        fragment.shareDialog.dismiss();
    }
}
