/*
 * Click handler for the share button that shows the share dialog built in the fragment's
 * onCreateView.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class ShareDialogShowListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    ShareDialogShowListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        fragment.shareDialog.show();
    }
}
