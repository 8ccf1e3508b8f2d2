/*
 * Runs on a background thread started by CoreService. It first re-sends install reports for apps
 * the database lists as due. It then parses the "AppList" preference JSON and, for each listed ad
 * whose package is no longer installed, asks the server to check the ad's status before refetching
 * the app configuration. CoreService sets running true before the start and this task clears it,
 * so only one sync runs at a time.
 */
package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.bean.AwardStatus;
import com.galmevik.pbank.db.AdDbHelper;
import com.galmevik.pbank.ui.userUI.AppListItem;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 同步本地应用和服务器侧的已安装应用
 */
final class AppListSyncTask implements Runnable {

	/**
	 * Cleared in the finally block of the second stage, which also covers the early returns.
	 */
	boolean running;
	final CoreService service;

	AppListSyncTask(CoreService service) {
		this.service = service;
		running = false;
	}

	@Override
	public final void run() {
		
		// 上报状态
		try {
			// Errors in this reporting stage are swallowed so the sync below still runs.
			ArrayList<AwardStatus> list = new AdDbHelper(AdotApplication.getAppContext()).getReportDueApps();
			DebugLog.log();
			
			for (int i = 0; i < list.size(); i++) {
				AdReporter.reportAppInstalled(list.get(i).packageName);
			}
		} catch (Exception e) {
		}


		String installedApps = AdotApplication.getPreferences(service).getString("AppList", null);
		ArrayList<String> adIDs= new ArrayList<>();
		
		try {
			// Without a stored app list or a logged-in user there is nothing to compare, and the
			// finally block still clears running.
			if (TextUtils.isEmpty(installedApps)) {
				return;
			}

			if (!UserManager.getInstance().isLoggedIn()) {
				return;
			}

			JSONArray jsonArray = new JSONArray(installedApps);
			List<AppListItem> adInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				adInfos.add(new AppListItem(jsonArray.getJSONObject(i)));
			}
			

			
			for (int i = 0; i < adInfos.size(); i++) {	
				if (!adInfos.get(i).adId.equals("0")) {
					// adID 为 0 的不做安装判断
					if (! DeviceUtils.isPackageInstalled(service, adInfos.get(i).packageName)) {
						adIDs.add(adInfos.get(i).adId);
					}
				}		
			}
			
			if (adIDs.size()==0) {
				return;
			}
			
			// 增加一次确认广告状态的动作
			for (int i = 0; i < adIDs.size(); i++) {
				AdReporter.checkAdStatus(adIDs.get(i));
			}

			// Reached only when at least one ad's package was missing.
			UserManager.getInstance().fetchAppConfig();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			running = false;
		}
	}
}
