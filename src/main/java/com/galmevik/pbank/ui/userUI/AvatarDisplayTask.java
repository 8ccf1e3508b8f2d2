/*
 * Runs on the main thread after a successful avatar upload. It shows the picked bitmap in the
 * avatar view, then starts the profile update, whose new IconUrl the upload task has already
 * stored.
 */
package com.galmevik.pbank.ui.userUI;

import android.graphics.Bitmap;

/**
 * 显示刚选择的头像
 */
final class AvatarDisplayTask implements Runnable {
    final AvatarUploadTask host;
    private final Bitmap bitmap;

    AvatarDisplayTask(AvatarUploadTask uploadTask, Bitmap bitmap) {
        this.host = uploadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // 显示刚选的头像
        host.activity.avatarView.setImageBitmap(this.bitmap);
        this.host.activity.startUpdateTask();
    }
}
