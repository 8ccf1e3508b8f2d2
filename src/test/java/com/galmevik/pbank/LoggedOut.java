package com.galmevik.pbank;

import static org.junit.Assert.assertNotNull;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;

/**
 * A start while logged out: the app from its launcher, and the start button of the first-run
 * guide's last page tapped, which opens the login screen.
 */
final class LoggedOut {
	final NavigatorActivity main;
	final LoadingActivity loading;
	final UserActivity user;

	private LoggedOut(NavigatorActivity main, LoadingActivity loading, UserActivity user) {
		this.main = main;
		this.loading = loading;
		this.user = user;
	}

	static LoggedOut start() {
		NavigatorActivity main = (NavigatorActivity) AppHost.launch();
		LoadingActivity loading = AppHost.next(main);
		loading.findViewById(R.id.guid_btn).performClick();
		AppHost.idle();
		UserActivity user = AppHost.next(loading);
		assertNotNull(user);
		return new LoggedOut(main, loading, user);
	}

	/** Hands the login screen's result back as Android would, and waits for the loading to end. */
	NavigatorActivity signedIn() {
		AppHost.waitFor(user::isFinishing);
		AppHost.returnResult(user, loading);
		AppHost.waitFor(loading::isFinishing);
		AppHost.returnResult(loading, main);
		return main;
	}
}
