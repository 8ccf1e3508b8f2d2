/*
 * Runs device registration at most once per stored preferences. If deviceRegister is not yet true,
 * it posts the base request to the register URL and then commits deviceRegister=true. The flag is
 * set whatever the post returned.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpUtils;

final class RegisterDeviceTask implements Runnable {
    final NavigatorActivity activity;

    RegisterDeviceTask(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void run() {
        if (!AdotApplication.getPreferences().getBoolean("deviceRegister", false)) {
            HttpUtils.httpPostWithDefaultTimeout(ApiRequests.deviceRegisterUrl, ApiRequests.baseRequest(), null);
            AdotApplication.getPreferences().edit().putBoolean("deviceRegister", true).commit();
        }
    }
}
