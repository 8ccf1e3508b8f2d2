/*
 * Holds the arguments of a QQ share so that the share can run later, on the handler that
 * ShareHelper posts it to.
 */
package com.galmevik.pbank;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

final class QqShareRunnable implements Runnable {
	
	private final Activity activity;
	private final Bundle bundle;
	private final IUiListener listener;

    QqShareRunnable(Activity activity, Bundle bundle, IUiListener listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Does nothing if initSdks has not yet created the QQ client.
        if (ShareHelper.tencent != null)
            ShareHelper.tencent.shareToQQ(this.activity, this.bundle, this.listener);
    }
}
