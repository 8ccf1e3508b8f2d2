/*
 * Builds the user's QR code image and shows it. It encodes the profile's package download URL into
 * a 300 by 300 image, passing the user's avatar as the icon, and writes it to qr.png under the
 * storage root. On success it posts QrCodeShowRunnable to the UI thread, which reads the same
 * file.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.ImageLoader;
import com.galmevik.pbank.util.QrCodeUtils;
import com.galmevik.pbank.util.StorageUtils;

import java.io.File;

final class QrCodeGenerator implements Runnable {
    final UserCenterActivity activity;

    QrCodeGenerator(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Without a download URL there is nothing to encode, so no image is made.
        if (!TextUtils.isEmpty(UserManager.getInstance().userProfile.PackageDownloadUrl) && this.activity != null) {
            Bitmap icon;
            Resources res = this.activity.getResources();
            File f = ImageLoader.getCacheFile(UserManager.getInstance().userProfile.IconUrl);
            // Falls back to the bundled default icon for the user's sex when the avatar was never
            // cached or its path is not a file.
            if (f == null || !f.exists() || f.isDirectory()) {
                if (UserManager.getInstance().userProfile.Sex.equals(InviteInfo.SEX_FEMALE)) {
                    icon = BitmapFactory.decodeResource(res, R.drawable.default_usericon_nv);
                } else {
                    icon = BitmapFactory.decodeResource(res, R.drawable.default_usericon_nan);
                }
            } else {
                icon = BitmapFactory.decodeFile(f.getAbsolutePath());
            }
            DebugLog.dump();
            // Creates the storage root first so the QR file can be written inside it.
            new File(StorageUtils.getStorageRoot()).mkdirs();
            if (QrCodeUtils.createQrCodeFile(UserManager.getInstance().userProfile.PackageDownloadUrl, 300, 300, icon, new StringBuilder(String.valueOf(StorageUtils.getStorageRoot())).append("/qr.png").toString())) {
                this.activity.runOnUiThread(new QrCodeShowRunnable(this));
            }
        }
    }
}
