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
        // Without extras there is no bitmap, so nothing is compressed or uploaded.
        Bundle localBundle = this.intent.getExtras();
        if (localBundle == null) {
            fail("获取图像失败");
            return;
        }
        // 压缩图片
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap localBitmap = localBundle.getParcelable("data");
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        // 上传图片
        String str = HttpUtils.uploadStream(new ByteArrayInputStream(localByteArrayOutputStream
                .toByteArray()));
        // A null result means the upload failed, and userInfo is left untouched.
        if (str != null) {
            DebugLog.log();
            // 更新用户信息
            this.activity.userInfo.IconUrl = str;
            // The bitmap is set through runOnUiThread so the view is touched on the UI thread.
            this.activity.runOnUiThread(new AvatarDisplayTask(this, localBitmap));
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
