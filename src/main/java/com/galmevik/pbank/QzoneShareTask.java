/*
 * Runs a Qzone share on whichever thread executes this task. It passes the stored activity, share
 * bundle and listener to the shared ShareHelper.tencent instance, and does nothing when that field
 * is null.
 */
package com.galmevik.pbank;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

final class QzoneShareTask implements Runnable {
    private final Activity activity;
    private final Bundle shareParams;
    private final IUiListener listener;

    QzoneShareTask(Activity activity, Bundle shareParams, IUiListener listener) {
        this.activity = activity;
        this.shareParams = shareParams;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (ShareHelper.tencent != null) {
            ShareHelper.tencent.shareToQzone(activity, shareParams, listener);
        }
    }
}
