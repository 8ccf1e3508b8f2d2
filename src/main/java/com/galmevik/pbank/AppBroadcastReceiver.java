/*
 * Reacts to system package broadcasts. On an install it marks the package as installed in the
 * local database and reports it. On a removal that is not part of an update, it drops the app from
 * UserManager and reports the uninstall.
 */
package com.galmevik.pbank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmevik.pbank.db.AdDbHelper;
import com.galmevik.pbank.util.DebugLog;

/**
 * 用于判断应用的安装状况
 */

public class AppBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		String packageName = intent.getDataString();
		// The data string is a package URI such as "package:a.b". Dropping the 8-character scheme
		// prefix leaves the bare package name.
		if (packageName != null && packageName.startsWith("package:"))
			packageName = packageName.substring(8);

		// 安装应用
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			DebugLog.log();

			new AdDbHelper(AdotApplication.getAppContext())
					.markInstalledByPackage(packageName);
			AdReporter.reportAppInstalled(packageName);
		}

		// 卸载应用
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// EXTRA_REPLACING is true when the removal is one step of an app update, so updates
			// are not treated as uninstalls.
			if (!bundle.getBoolean(Intent.EXTRA_REPLACING)) {
				UserManager.getInstance().removeApp(packageName);
				AdReporter.reportAppUninstalled(packageName);
			}

			DebugLog.log();
		}

	}

}
