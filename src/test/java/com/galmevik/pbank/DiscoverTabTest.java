/*
 * Opens the discover tab and checks its three entries' titles and subtitles. It then clicks each
 * entry in turn and checks that it opens a ProxyActivity titled after the entry, whose back button
 * finishes it.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.ProxyActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
	@Test
	public void eachEntryOpensItsScreenAndItsBackButtonClosesIt() {
		Store.User user = SignedIn.user("13800000011", "secret1");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_find_layout).performClick();
		AppHost.idle();
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList(
				"排行榜", "财富榜、等级榜、人脉榜", "测一测", "测测你的手机一年能赚多少钱", "摇一摇", "摇动手机赢金币和经验")));

		// entries and titles are paired by index, so the two arrays must keep the same order and
		// length.
		int[] entries = { R.id.find_paihang, R.id.find_ceyice, R.id.find_yaoyiyao };
		String[] titles = { "排行榜", "测一测", "摇一摇" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Each screen is looked for as started from main, because the previous one has
			// finished before the next entry is clicked.
			Activity screen = AppHost.next(main);
			assertTrue(screen instanceof ProxyActivity);
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tittle)).getText().toString());
			screen.findViewById(R.id.back).performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
