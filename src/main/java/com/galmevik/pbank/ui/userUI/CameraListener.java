/*
 * Dialog choice handler for taking an avatar photo. It launches the camera from the given context
 * activity and tells it to write the full picture to a fixed file, so the result is read from that
 * file rather than from the returned intent.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照作为头像
 */
final class CameraListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;
    private final Activity context;

    CameraListener(ModifyUserInfoActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The photo is written to the file that onActivityResult reads for request code 200.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to preview_anim.png at the external storage root, and each new photo
        // overwrites the last.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/preview_anim.png")));
        // Request code 200 tells this result apart from the gallery pick, which uses 100.
        this.context.startActivityForResult(intent, 200);
    }
}
