package com.galmevik.pbank;

import android.app.Activity;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.NavigatorActivity;

import backend.Store;

/**
 * A returning user: signed up on the backend stand-in earlier, and remembered by the app as after
 * its last log in (UserManager.saveLogin's preferences), with the first-run guide done.
 */
final class SignedIn {
	private SignedIn() {
	}

	/** A user on the stand-in with a phone and password. */
	static Store.User user(String phone, String password) {
		Store store = AppHost.server().store();
		Store.User user = store.createUser("用户" + phone.substring(phone.length() - 4), "1", "90后", "", null, "");
		store.setPhone(user, phone);
		store.setPassword(user, password);
		return user;
	}

	/**
	 * The app's process ends, as when the phone restarts: the next start begins with the app's
	 * memory new (the loading screen's done flag, the signed-in user id) and its preferences kept.
	 */
	static void newProcess() {
		LoadingActivity.guideCompleted = false;
		UserManager.getInstance().dserId = null;
	}

	/** Starts the app for the user and returns the main screen once the loading screen is done. */
	static NavigatorActivity launch(Store.User user) {
		AppHost.server();
		AdotApplication.getPreferences().edit().putString("User", user.phone).putString("DserId", user.id)
				.putInt(LoadingActivity.guideShownKey, 5).commit();
		NavigatorActivity main = (NavigatorActivity) AppHost.launch();
		Activity loading = AppHost.next(main);
		AppHost.waitFor(loading::isFinishing);
		AppHost.returnResult(loading, main);
		return main;
	}
}
