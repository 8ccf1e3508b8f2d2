/*
 * Dialog choice handler for picking an avatar from the gallery. It launches an image picker from
 * the given context activity and ignores which button was pressed.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 从相册选择头像
 */
final class AlbumListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;
    private final Activity context;

    AlbumListener(ModifyUserInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The picked image comes back to onActivityResult as request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.context.startActivityForResult(intent, 100);
    }
}
