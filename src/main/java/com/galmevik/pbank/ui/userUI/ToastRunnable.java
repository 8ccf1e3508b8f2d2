/*
 * Shows a stored message as a Toast over the activity held by the ProfileUpdateCallback that
 * created it.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    private final String message;
    final ProfileUpdateCallback host;

    ToastRunnable(ProfileUpdateCallback parent, String message) {
        this.message = message;
        this.host = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.host.activity, this.message, 300).show();
    }
}
