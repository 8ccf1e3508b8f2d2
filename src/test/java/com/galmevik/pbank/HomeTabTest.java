/*
 * Signs in a user with coins, experience and pending income, and stores every ad that names a
 * package as an app. It then checks the home tab: level and experience after the day's login
 * reward, and the harvestable income that keeps rising under its coin animation. The strip, level
 * and wealth areas must each open their own screen. Last, it rebuilds the activity from saved
 * state and counts its fragments.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.widget.flakeview.FlakeView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	@Test
	public void homeShowsTheAccountAndTheIncomeGrowingAndOpensProductsLevelAndWealth() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13800000601", "pw123456");
		me.balance = 1234;
		me.experience = 150;
		me.pendingIncome = 5.5;
		for (Store.Ad ad : store.ads()) {
			// Only ads with a package name are stored; the message below counts six apps.
			if (!ad.str("PackageName").isEmpty()) {
				store.storeApp(me, ad);
			}
		}
		NavigatorActivity main = SignedIn.launch(me);
		// Advances the main looper by two seconds, so tasks posted with delays in that span run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// The login reward of the day (20) made 170 experience: level 2, the next at 300.
		assertEquals("2", text(main, R.id.cunba_level));
		assertEquals("170", text(main, R.id.cunba_experience));
		// 150 plus the reward of 20 is 170, and 300 minus 170 leaves the 130 named on the level
		// screen below.
		assertEquals("/300 经验", text(main, R.id.cunba_upgradeexperience));
		assertEquals("1,234", text(main, R.id.cunba_balance));
		// 5.5 and what the apps earned since they were stored, each app's to the cent
		float shown = Float.parseFloat(text(main, R.id.cunba_keshou));
		// The value is bounded below by the pending 5.5 and above by the store's unharvested total
		// plus 0.05 of rounding slack.
		assertTrue(shown >= 5.5f && shown < store.unharvested(me) + 0.05);
		assertTrue(text(main, R.id.cunba_msg).startsWith("刚刚,有6个应用和0个好友帮你赚了"));
		// The shown income rises by itself over time.
		AppHost.waitFor(() -> Float.parseFloat(text(main, R.id.cunba_keshou)) > shown);
		FlakeView coins = (FlakeView) main.findViewById(R.id.cunba_animator_making);
		assertEquals(View.VISIBLE, coins.getVisibility());
		assertTrue(coins.getNumFlakes() > 0);

		View strip = main.findViewById(R.id.cunba_applist);
		long now = SystemClock.uptimeMillis();
		// a swipe down over the strip is no tap
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 4, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 42, 60, 0));
		assertNull(shadowOf(main).peekNextStartedActivity());
		// Down and up at the same height count as a tap and open the products screen.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 42, 40, 0));
		List<String> products = AppHost.texts(AppHost.next(main).getWindow().getDecorView());
		assertTrue(products.toString(), products.contains("随手记事") && products.contains("单词闯关"));

		main.findViewById(R.id.cunba_level_layout).performClick();
		List<String> level = AppHost.texts(AppHost.next(main).getWindow().getDecorView());
		assertTrue(level.toString(), level.contains("LV2") && level.contains("距离下一等级还差130经验"));

		main.findViewById(R.id.cunba_wealth_layout).performClick();
		assertTrue(AppHost.texts(AppHost.next(main).getWindow().getDecorView()).contains("我的财富"));

		// the screen turns: Android builds it again from its saved state, with one of each tab
		Bundle saved = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
		// setup(saved) runs create, start, restore, resume and visible with the saved bundle, as
		// Android does after a rotation.
		NavigatorActivity turned = Robolectric.buildActivity(NavigatorActivity.class, main.getIntent()).setup(saved).get();
		assertEquals(4, turned.getSupportFragmentManager().getFragments().size());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
