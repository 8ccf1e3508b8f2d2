/*
 * Creates five other users with set coins and experience beside a signed-in user, opens the
 * ranking from the find tab and checks the coin board, then switches to the level board. Because
 * Robolectric draws no frames, the pager's scroll is driven by hand, and the indicator's slide
 * animation is then evaluated at its end to check where the line comes to rest.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	@Test
	public void theBoardsRankTheServersUsersAndTheIndicatorFollowsThePage() {
		// Coins 500 rank the user third among 900, 700, 500, 300, 100 and 50; experience 10 ranks
		// fifth among 1200, 600, 100, 60, 10 and 0.
		Store.User user = SignedIn.user("13800000031", "secret1");
		user.balance = 500;
		user.experience = 10;
		Store store = AppHost.server().store();
		String[] names = { "甲", "乙", "丙", "丁", "戊" };
		int[] coins = { 900, 700, 300, 100, 50 };
		int[] experience = { 60, 1200, 600, 100, 0 };
		for (int i = 0; i < names.length; i++) {
			Store.User other = store.createUser(names[i], "2", "80后", "", null, "");
			other.balance = coins[i];
			other.experience = experience[i];
		}
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_find_layout).performClick();
		main.findViewById(R.id.find_paihang).performClick();
		Activity ranking = AppHost.next(main);
		View screen = ranking.getWindow().getDecorView();

		// The coin board: the user's place, the top three, then the list from rank 4 (the first
		// row on screen).
		List<String> coinBoard = Arrays.asList("你的排名在3位,战胜了60%的用户",
				"乙 LV5", "700 金币", "甲 LV1", "900 金币", "用户0031 LV1", "500 金币",
				"4", "丙", "等级 LV 4", "300 金币");
		// indexOfSubList requires these texts to appear together and in this order on screen.
		// Third of six means beating 3 of the 5 others, which is 60%. The podium shows second,
		// first and third place in that order.
		AppHost.waitFor(() -> Collections.indexOfSubList(AppHost.texts(screen), coinBoard) >= 0);

		// The level board, and the indicator line slides under its tab.
		ranking.findViewById(R.id.paihang_level).performClick();
		// The pager scrolls as the device draws its frames (Robolectric draws none).
		View pager = ranking.findViewById(R.id.paihang_viewpager);
		// 60 frames of 16 ms run for about 0.96 s of the pager's scroll.
		for (int frame = 0; frame < 60; frame++) {
			// computeScroll moves the pager's scroller on one step, which a device would do as it
			// draws each frame.
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		// Fifth of six, ahead of only the user with 0 experience, beats 1 of 5, which is 20%.
		AppHost.waitFor(() -> AppHost.texts(screen).contains("你的排名在5位,战胜了20%的用户"));
		List<String> texts = AppHost.texts(screen);
		assertEquals(Arrays.asList("乙", "LV 5", "1200经验"), texts.subList(texts.indexOf("乙"), texts.indexOf("乙") + 3));
		Animation slide = ranking.findViewById(R.id.paihang_line).getAnimation();
		// The slide is set up from scratch with a start time of 0, so asking for its state at its
		// duration yields its final transform.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(slide.getDuration(), end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		// The line ends one third of the screen width across, under the middle of three tabs,
		// within half a pixel.
		assertEquals(NavigatorActivity.screenWidth / 3, matrix[Matrix.MTRANS_X], 0.5f);
	}
}
