/*
 * Exercises the home screen's collect button against the server's harvest rule. Only whole coins
 * move from pending income to the balance, the remainder stays pending, and a +N text is drawn. A
 * press with under one coin pending is refused. After the server's clock is moved on, a press
 * inside the cooldown is refused as well. Once twenty seconds of main-looper time have passed, the
 * next press collects.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Clock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CollectCoinsTest {
	@Test
	public void collectingMovesWholeCoinsToTheBalanceThenWaitsOutTheCooldown() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13800000602", "pw123456");
		me.pendingIncome = 12.2;
		store.storeApp(me, store.ad(106)); // 15 MiB: 0.0015 coins a second
		NavigatorActivity main = SignedIn.launch(me);
		View collect = main.findViewById(R.id.cunba_keshou_layout);

		collect.performClick();
		// The 12.2 coins pending give 12 whole coins to the balance and leave 0.2, so the pending
		// field then starts with "0.".
		AppHost.waitFor(() -> me.balance == 12); // harvested on the server
		shows(main, R.id.cunba_balance, "12");
		assertTrue(text(main, R.id.cunba_keshou).startsWith("0."));
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		main.findViewById(R.id.cunba_collect).draw(canvas);
		// The collect view draws its +12 instead of holding it as view text, so it is drawn onto a
		// canvas and the first text drawn is read.
		assertEquals("+12", shadowOf(canvas).getDrawnTextEvent(0).text);

		collect.performClick();
		// With 0.2 pending, under the one-coin minimum, the press is refused and nothing moves.
		assertEquals("超过1金币才可收获，请继续努力", ShadowToast.getTextOfLatestToast());

		// An hour and a half later the app has earned 8.1 coins more; the refresh that followed
		// the harvest brings them.
		store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(90)));
		// 90 minutes is 5400 seconds; at 0.0015 coins a second that adds 8.1, so about 8.3 coins
		// are pending.
		AppHost.startServices();
		AppHost.waitFor(() -> Float.parseFloat(text(main, R.id.cunba_keshou)) > 8);
		collect.performClick();
		assertEquals("努力赚钱中，请耐心等待", ShadowToast.getTextOfLatestToast());
		assertEquals(12, me.balance, 0);

		// Twenty seconds of looper time end the cooldown. The 8 whole coins of the 8.3 then raise
		// the balance from 12 to 20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		collect.performClick();
		AppHost.waitFor(() -> me.balance == 20);
		shows(main, R.id.cunba_balance, "20");
	}

	/** Waits until the view shows the text, the screen's animations running on meanwhile. */
	private static void shows(Activity activity, int id, String text) {
		AppHost.waitFor(() -> {
			// Idling the main looper on each poll lets the screen's animations reach their final
			// text.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return text.equals(text(activity, id));
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
