/*
 * Starts a signed-in user just below level 2 while the stored preferences record level 1. It waits
 * for the level-up dialog activity to be started, starts it, and checks its message and that OK
 * finishes it.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galmevik.pbank.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LevelUpTest {
	@Test
	public void aRiseInLevelShowsTheLevelUpDialog() {
		Store.User me = SignedIn.user("13800000607", "pw123456");
		me.experience = 90; // the login reward of the day, 20, takes it to level 2 (100)
		// the app remembers level 1 from the last time it ran
		AdotApplication.getPreferences().edit().putInt("level_" + me.id, 1).commit();
		SignedIn.launch(me);

		Application app = RuntimeEnvironment.getApplication();
		// peekNextStartedActivity leaves the intent queued, so it can still be taken below; other
		// activities started first would keep this wait going until the timeout.
		AppHost.waitFor(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && LevelUpDialog.class.getName().equals(next.getComponent().getClassName());
		});
		// Taking the intent removes it from the queue, and AppHost.start creates the dialog
		// activity from it.
		Activity dialog = AppHost.start(shadowOf(app).getNextStartedActivity());
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("恭喜你升到2级！"));
		dialog.findViewById(R.id.levelup_ok).performClick();
		// Tapping OK finishes the dialog activity.
		assertTrue(dialog.isFinishing());
	}
}
