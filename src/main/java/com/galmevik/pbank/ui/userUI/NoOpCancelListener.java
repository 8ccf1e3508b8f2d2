/*
 * Lets the login spinner be cancelled, with nothing done beyond the dialog closing.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final LoginFragment fragment;

    NoOpCancelListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
