/*
 * Handles the reply to an uninstall report by logging it and starting a new app-configuration
 * fetch. The reply text itself is not read.
 */
package com.galmevik.pbank;

import com.galmevik.pbank.http.StringCallback;
import com.galmevik.pbank.util.DebugLog;

final class PackageReportCallback implements StringCallback {
    private final String packageName;

    PackageReportCallback(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void onStringResult(String result) {
        DebugLog.log();
        UserManager.getInstance().fetchAppConfig();
    }
}
