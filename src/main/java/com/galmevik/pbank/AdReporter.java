package com.galmevik.pbank;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.util.DebugLog;

public final class AdReporter {

    public static void reportAppInstalled(String packageName) {
        int adId = AdotApplication.getAppStore(AdotApplication.getAppContext()).getAdIdByPackage(packageName);
        if(adId != -1 && AdotApplication.getAppStore(AdotApplication.getAppContext()).isReportedPackage(packageName)) {
            final String url;
            final String param;

            final Object result;

            DebugLog.log();
            url = ApiRequests.reportInstallUrl;
            param = ApiRequests.adIdRequest(String.valueOf(adId));

            DebugLog.log();
            DebugLog.log();

            result = new AdReportCallback(packageName, adId);
            new RequestTask().execute(url, param, result);
        }
    }

    public static void queryAppAward(String packageName) {
        int adId = AdotApplication.getAppStore(AdotApplication.getAppContext()).getAdIdByPackage(packageName);
        if(adId == -1) {
            for(int i = 0; i < UserManager.getInstance().appList.size(); i++) {
                if(UserManager.getInstance().appList.get(i).packageName.equals(packageName)) {
                    String id = UserManager.getInstance().appList.get(i).adId;
                    adId = Integer.parseInt(id);
                }
            }
        }
        final String url;
        final String param;
        final Object result;

        url = ApiRequests.reportUninstallUrl;
        param = ApiRequests.adRequest(String.valueOf(adId));
        result = new PackageReportCallback(packageName);
        new RequestTask().execute(url, param, result);
    }

    public static void checkAdStatus(String packageName) {
        final String url;
        final String param;
        final Object result;
        url = ApiRequests.reportUninstallUrl;
        param = ApiRequests.adRequest(packageName);
        result = new AdIdLogCallback();
        new RequestTask().execute(url, param, result);
        return;
    }
}
