/*
 * Builds a friend, 阿明, with eleven friends of its own, lets stored apps earn for forty days by
 * moving the store's clock, and opens 阿明's detail from the friends grid. It checks the header, the
 * helped-income figures computed by the store, and the two-page ViewPager of 阿明's friends, nine to
 * a page.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.FriendDetailActivity;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Store;

/**
 * The h1200dp qualifier gives a tall screen, so more cells fit on screen at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FriendDetailTest {
	@Test
	public void aFriendsCardShowsWhatTheyHelpedEarnAndTheirFriendsNineToAPage() {
		Store store = AppHost.server().store();
		ZoneId zone = ZoneId.systemDefault();
		Instant joined = Instant.now().minus(Duration.ofDays(40));
		// With the clock fixed 40 days back, the users and stored apps below date from then, so
		// the registration date shows that day and the apps have earned once the clock returns to
		// now.
		store.setClock(Clock.fixed(joined, zone));
		Store.User me = SignedIn.user("13912340013", "pw");
		me.experience = 300;
		Store.User ming = store.createUser("阿明", "2", "", "", me, "");
		ming.experience = 300;
		ming.balance = 1234.5;
		List<Store.User> theirs = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			theirs.add(store.createUser("孙" + i, "1", "", "", ming, ""));
		}
		// Apps stored for 阿明 and for 孙0 make both helped-income figures non-zero, as asserted
		// below.
		store.storeApp(ming, store.ads().get(2));
		store.storeApp(theirs.get(0), store.ads().get(3));
		store.setClock(Clock.fixed(Instant.now(), zone));
		NavigatorActivity main = SignedIn.launch(me);
		GridView grid = FriendsTab.open(main);

		FriendsTab.tap(grid, 0);
		Activity detail = AppHost.next(main);
		assertTrue(detail instanceof FriendDetailActivity);
		TextView tip = (TextView) detail.findViewById(R.id.fdetail_tip);
		AppHost.waitFor(() -> tip.getText().toString().equals("阿明和Ta的11个好友累计帮你赚了"));
		// Formats the store's figure the way the screen does, truncated to an int and grouped with
		// commas, so 1234.5 would read 1,234.
		String helped = String.format(Locale.ROOT, "%,d", (int) store.helpedIncome(me, ming));
		String theyHelped = String.format(Locale.ROOT, "%,d", (int) store.helpedIncome(ming, theirs.get(0)));
		assertFalse(helped.equals("0") || theyHelped.equals("0"));
		List<String> page = AppHost.texts(detail.getWindow().getDecorView());
		// 300 experience shows as LV3, and the balance 1234.5 is cut to 财富:1,234; only 孙0 has a
		// stored app, so 孙1 helped 0.
		assertEquals(Arrays.asList("返回", "好友详情", "阿明和Ta的11个好友累计帮你赚了", helped, "金币",
				"注册时间:" + LocalDate.ofInstant(joined, zone), "阿明", "LV3", "帮赚" + helped, "财富:1,234",
				"孙0", "LV 1", "帮赚 " + theyHelped, "孙1", "LV 1", "帮赚 0"), page.subList(0, 16));
		// The first page ends with 孙8, so it holds 孙0 through 孙8.
		assertEquals(Arrays.asList("孙8", "LV 1", "帮赚 0"), page.subList(page.size() - 3, page.size()));

		ViewPager pages = (ViewPager) detail.findViewById(R.id.fdetail_viewpager);
		// Eleven friends at nine per page need two pages.
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1, false);
		AppHost.idle();
		page = AppHost.texts(detail.getWindow().getDecorView());
		assertEquals(Arrays.asList("孙9", "LV 1", "帮赚 0", "孙10", "LV 1", "帮赚 0"), page.subList(page.size() - 6, page.size()));
		assertEquals(-1, Collections.indexOfSubList(page, Arrays.asList("孙0")));
	}
}
