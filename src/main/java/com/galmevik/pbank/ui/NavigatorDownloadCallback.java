/*
 * Download callback for NavigatorActivity that acts only on success: it starts installing the APK
 * at the returned path, using the application context. Start, progress, failure and cancel events
 * do nothing.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.util.DeviceUtils;
import com.downloader.core.DownloadCallback;

import java.io.File;

final class NavigatorDownloadCallback implements DownloadCallback {
    final NavigatorActivity activity;

    NavigatorDownloadCallback(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(long total, long current, int progress) {

    }

    @Override
    public final void onSuccess(String path) {
        DeviceUtils.installApk(AdotApplication.getAppContext(), new File(path));
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onCancel() {

    }
}
