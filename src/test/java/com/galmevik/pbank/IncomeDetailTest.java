/*
 * Sets up a signed-in user with two stored apps and two friends, only one of whom stores an app,
 * then moves the server's clock three hours on so the apps and that friend have earned. It opens
 * the income detail from the home tab and checks the app page with its counts and amounts, then
 * the friends page.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Clock;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class IncomeDetailTest {
	@Test
	public void detailListsTheEarningAppsAndFriendsWithTheirCounts() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13800000603", "pw123456");
		store.storeApp(me, store.ad(101));
		store.storeApp(me, store.ad(102));
		// Created under me; only this friend stores an app, so only this one earns a share.
		Store.User earning = store.createUser("小明", "1", "90后", "", me, "");
		store.storeApp(earning, store.ad(106));
		store.createUser("小红", "2", "90后", "", me, "");
		// three hours on: the apps earned 3.46 and 6.05 coins, 小明's share 1.62
		store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(3)));
		NavigatorActivity main = SignedIn.launch(me);

		main.findViewById(R.id.cunba_msg_layout).performClick();
		Activity detail = AppHost.next(main);
		List<String> apps = AppHost.texts(detail.getWindow().getDecorView());
		// "（2）" is the count of the user's own apps and "（1）" the count of friends who earned.
		assertTrue(apps.toString(), apps.containsAll(List.of("刚刚帮赚明细", "（2）", "（1）", "随手记事", "天气早知道", "+ 存储更多应用")));
		// Exactly two coin amounts with two decimals are listed, one for each stored app.
		assertTrue(apps.stream().filter(t -> t.matches("\\d+\\.\\d\\d 金币")).count() == 2);

		detail.findViewById(R.id.curincome_friendcount_layout).performClick();
		// Runs a second of frames so the pager's slide to the friends page completes before the
		// texts are read.
		AppHost.frames(detail, 1000); // the pages slide over
		List<String> friends = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(friends.toString(), friends.containsAll(List.of("小明", "1 金币", "+ 邀请更多好友")));
		// 小红 keeps no app and earns nothing, so she is left off the friends page.
		assertFalse(friends.contains("小红"));
	}
}
