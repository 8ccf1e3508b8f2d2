/*
 * Reads the picked image from the Intent's "data" extra, compresses it to PNG and uploads the
 * bytes. On success it stores the returned URL as the user's IconUrl and posts an
 * AvatarDisplayTask to the main thread. Otherwise it posts a failure that closes the progress
 * dialog and shows a toast. Views are only touched through runOnUiThread.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 上传头像
 */
final class AvatarUploadTask implements Runnable {
    final ModifyUserInfoActivity activity;
    private final Intent intent;

    AvatarUploadTask(ModifyUserInfoActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Bundle extras = this.intent.getExtras();
        // Without extras there is no bitmap to read, so the task fails before any compression or
        // upload.
        if (extras == null) {
            fail("获取图像失败");
            return;
        }
        // 压缩图片
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = extras.getParcelable("data");
        // PNG is lossless, so the quality value 100 does not change the output bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // 上传图片
        String iconUrl = HttpUtils.uploadStream(new ByteArrayInputStream(stream
                .toByteArray()));
        if (iconUrl != null) {
            DebugLog.log();
            // 更新用户信息
            this.activity.userInfo.IconUrl = iconUrl;
            // IconUrl is set before the display task is posted, so the update that task starts
            // already carries the new URL.
            this.activity.runOnUiThread(new AvatarDisplayTask(this, bitmap));
            return;
        }
        fail("上传头像失败");
    }

    /** Closes the spinner and shows the message, on the main thread. */
    private void fail(String message) {
        this.activity.runOnUiThread(() -> {
            this.activity.progressDialog.dismiss();
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        });
    }
}
