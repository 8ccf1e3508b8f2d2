/*
 * Sends ad install and uninstall reports to the server through background RequestTask calls. Each
 * call first looks up the ad id for a package, then hands the reply to a callback that updates
 * local state or refetches the configuration.
 */
package com.galmevik.pbank;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.util.DebugLog;

public final class AdReporter {

    public static void reportAppInstalled(String packageName) {
        int adId = AdotApplication.getAppStore(AdotApplication.getAppContext()).getAdIdByPackage(packageName);
        // -1 from the store means no ad id is known for the package. In that case, or when
        // isReportDue returns false, no request is sent.
        if(adId != -1 && AdotApplication.getAppStore(AdotApplication.getAppContext()).isReportDue(packageName)) {
            DebugLog.log();
            DebugLog.log();
            DebugLog.log();

            new RequestTask().execute(ApiRequests.reportInstallUrl, ApiRequests.adIdRequest(String.valueOf(adId)), new AdReportCallback(packageName, adId));
        }
    }

    public static void reportAppUninstalled(String packageName) {
        int adId = AdotApplication.getAppStore(AdotApplication.getAppContext()).getAdIdByPackage(packageName);
        // When the store has no id, the in-memory appList is searched instead. The last matching
        // entry wins, and its adId string is parsed as an int. If nothing matches, the request
        // still goes out with -1.
        if(adId == -1) {
            for(int i = 0; i < UserManager.getInstance().appList.size(); i++) {
                if(UserManager.getInstance().appList.get(i).packageName.equals(packageName)) {
                    adId = Integer.parseInt(UserManager.getInstance().appList.get(i).adId);
                }
            }
        }
        new RequestTask().execute(ApiRequests.reportUninstallUrl, ApiRequests.adRequest(String.valueOf(adId)), new PackageReportCallback(packageName));
    }

    public static void checkAdStatus(String adId) {
        // Uses the same uninstall URL and body format as reportAppUninstalled, but the reply is
        // only logged.
        new RequestTask().execute(ApiRequests.reportUninstallUrl, ApiRequests.adRequest(adId), new AdIdLogCallback());
    }
}
