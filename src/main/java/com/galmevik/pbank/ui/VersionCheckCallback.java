/*
 * Handles the version-check reply: it dismisses the progress dialog, stores the raw reply as
 * UserManager's configJson, and asks UserManager whether a newer version exists.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.StringCallback;

final class VersionCheckCallback implements StringCallback {

	VersionCheckCallback(VersionCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStringResult(String result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// A null reply returns after the dialog is dismissed, leaving configJson and the version
		// display unchanged.
		if (result == null)
			return;
		UserManager.getInstance().configJson = result;
		// When a newer version exists, the stored JSON is parsed and the info is shown with true;
		// otherwise it is shown with false.
		if (UserManager.getInstance().hasNewVersion(activity)) {
			activity.parseVersionInfo(UserManager.getInstance().configJson);
			activity.showVersionInfo(true);
		} else {
			activity.showVersionInfo(false);
		}
	}

	final VersionCheckActivity activity;

}
