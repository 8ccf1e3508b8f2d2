/*
 * Checks the free-space test screen, with two friends invited by the user reporting free space.
 * Starting the test shows a progress text, and then the yearly estimate appears next to its label.
 * The user's and the friends' free space are shown in GB. The share button opens a dialog listing
 * the four share targets, which its close button dismisses.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SpaceTestTest {
	@Test
	public void theTestEstimatesAYearsIncomeFromTheFreeSpaceAndOffersToShareIt() {
		Store.User user = SignedIn.user("13800000041", "secret1");
		Store store = AppHost.server().store();
		// Passing the user as the fifth argument makes these two the user's friends; 1L << 30 and
		// 1L << 29 bytes are 1 GB and 0.5 GB, the 1.5 GB expected below.
		store.createUser("好友一", "1", "90后", "", user, "").freeSpace = 1L << 30;
		store.createUser("好友二", "2", "90后", "", user, "").freeSpace = 1L << 29;
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_find_layout).performClick();
		main.findViewById(R.id.find_ceyice).performClick();
		Activity test = AppHost.next(main);
		View screen = test.getWindow().getDecorView();

		test.findViewById(R.id.ceyice_start).performClick();
		assertTrue(AppHost.texts(screen).contains("测试中..."));
		// The phone's 8 GB free, sent with the heartbeat: 168 units of 50971520 bytes at 0.03 yuan
		// a day; the two friends' 1.5 GB.
		List<String> result = Arrays.asList("你的手机一年能赚(元)", "1,839.60");
		// Worked: 8 GB is 8589934592 bytes, 168 whole units of 50971520; 168 × 0.03 = 5.04 yuan a
		// day, and × 365 = 1839.60 a year, so only the phone's own space enters the figure.
		// indexOfSubList also requires the label and figure to be adjacent.
		AppHost.waitFor(() -> Collections.indexOfSubList(AppHost.texts(screen), result) >= 0);
		List<String> texts = AppHost.texts(screen);
		// Each value is the text that comes right after its label in the screen's text order.
		assertEquals("8.0 GB", texts.get(texts.indexOf("我的闲置空间：") + 1));
		assertEquals("1.5 GB", texts.get(texts.indexOf("好友的闲置空间：") + 1));

		test.findViewById(R.id.ceyice_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The dialog's texts are read only after idling, so its pending main-thread work has run.
		AppHost.idle();
		assertTrue(AppHost.texts(share.getWindow().getDecorView())
				.containsAll(Arrays.asList("QQ好友", "QQ空间", "微信好友", "朋友圈")));
		share.findViewById(R.id.share_close).performClick();
		assertFalse(share.isShowing());
	}
}
