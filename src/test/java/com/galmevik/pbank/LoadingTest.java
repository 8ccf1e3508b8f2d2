/*
 * Launches a signed-in user while the server offers version 1.2, then checks what the home tab
 * shows from the server's data, the server-side effects of the launch, the login reward toast and
 * the update dialog. The @After step removes the version property so that later tests in the same
 * JVM are offered no update.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@After
	public void noNewerVersion() {
		// System properties last for the whole JVM, so the version set in the test would leak into
		// later tests without this.
		System.clearProperty("backend.version");
	}

	@Test
	public void theHomeTabShowsTheServersDataTheLoginRewardAndTheOfferedUpdate() {
		// With this property set, the server offers version 1.2 as an update.
		System.setProperty("backend.version", "1.2");
		Store.User user = SignedIn.user("13500004444", "pw");
		user.balance = 1234.56;
		user.experience = 150;
		NavigatorActivity main = SignedIn.launch(user);
		// The balance counts up to its value in a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// 8589934592 is 2^33; the launch has set the user's free space on the server to this
		// value.
		assertEquals(8589934592L, user.freeSpace);
		// 150 plus the login reward of 20 gives 170.
		assertEquals(170, user.experience);
		assertFalse(main.isFinishing());
		List<String> home = AppHost.texts(main.getWindow().getDecorView());
		// 1234.56 is shown with a grouping comma and no fraction, as "1,234".
		assertTrue(home.toString(), home.contains("1,234"));
		// At 170 experience the next threshold shown is 300.
		assertTrue(home.contains("/300 经验"));
		assertEquals("2", ((TextView) main.findViewById(R.id.cunba_level)).getText().toString());
		assertEquals("170", ((TextView) main.findViewById(R.id.cunba_experience)).getText().toString());

		TextView reward = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals("登录奖励经验\u00a0+20", reward.getText().toString());
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("新版本:1.2", ((TextView) update.findViewById(R.id.updata_version)).getText().toString());
	}
}
