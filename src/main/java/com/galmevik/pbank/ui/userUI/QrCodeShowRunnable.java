/*
 * On the UI thread, loads the QR image that QrCodeGenerator wrote and makes it and its tip
 * visible.
 */
package com.galmevik.pbank.ui.userUI;

import android.graphics.BitmapFactory;
import android.view.View;

import com.galmevik.pbank.util.StorageUtils;

final class QrCodeShowRunnable implements Runnable {
    final QrCodeGenerator generator;

    QrCodeShowRunnable(QrCodeGenerator generator) {
        this.generator = generator;
    }

    @Override
    public final void run() {
        // The path must match the one the generator writes: storage root plus /qr.png.
        this.generator.activity.qrView.setImageBitmap(BitmapFactory.decodeFile(new StringBuilder(String.valueOf(StorageUtils.getStorageRoot())).append("/qr.png").toString()));
        this.generator.activity.qrView.setVisibility(View.VISIBLE);
        this.generator.activity.qrTipView.setVisibility(View.VISIBLE);
    }
}
