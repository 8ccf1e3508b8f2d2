/*
 * Starts the app logged out, as far as the login screen, then presses back. It checks that
 * finishing the login screen and passing each result down closes loading and then the main screen
 * in turn, with no account created on the server.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.galmevik.pbank.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggedOutStartTest {
	@Test
	public void theGuideLeadsToTheLoginScreenAndBackLeavesTheApp() {
		LoggedOut app = LoggedOut.start();
		assertTrue(AppHost.texts(app.user.getWindow().getDecorView()).contains("登录"));

		// Back is sent as a key-down only, with no matching key-up.
		app.user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		assertTrue(app.user.isFinishing());
		// Results are handed on by hand, from login to loading and then to main; each hand-off
		// finishes the screen that receives it.
		AppHost.returnResult(app.user, app.loading);
		assertTrue(app.loading.isFinishing());
		AppHost.returnResult(app.loading, app.main);
		assertTrue(app.main.isFinishing());
		// Backing out creates no account on the server.
		assertEquals(0, AppHost.server().store().users().size());
	}
}
