/*
 * Signs in a user invited by 小王 and walks the friends grid through three states. First comes only
 * the inviter, with free places and a closable banner. Then thirteen friends appear after a pull
 * to refresh, with a first page of twelve. Finally a pull up loads the next page, after the apps
 * tab has loaded more of its own list.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FriendListTest {
	@Test
	public void showsTheInviterThenTheFriendsWithTheirMarksAndPlacesAPageAtATime() {
		Store store = AppHost.server().store();
		Store.User inviter = store.createUser("小王", "2", "", "", null, "");
		Store.User me = store.createUser("我", "1", "", "", inviter, "");
		store.setPhone(me, "13912340009");
		store.setPassword(me, "pw");
		NavigatorActivity main = SignedIn.launch(me);
		GridView grid = FriendsTab.open(main);

		// only the inviter yet: six free places, the expansion locked below level 2, and the banner
		List<List<String>> cells = FriendsTab.cells(grid);
		assertEquals(Arrays.asList("小王", "今天", "NEW"), cells.get(0));
		assertEquals(Collections.nCopies(6, Arrays.asList("邀请好友")), cells.subList(1, 7));
		assertEquals(Arrays.asList("扩建空位", "需要", "Lv2"), cells.get(7));
		View banner = main.findViewById(R.id.friend_banner_layout);
		assertTrue(banner.isShown());
		ImageView bannerImage = (ImageView) main.findViewById(R.id.friend_banner_img);
		AppHost.waitFor(() -> bannerImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) bannerImage.getDrawable()).getBitmap().getWidth() == 64); // BannerUrl's picture
		main.findViewById(R.id.friend_banner_close).performClick();
		FriendsTab.pull(main, true);
		// Once closed, the banner stays hidden after a refresh.
		assertFalse(banner.isShown());

		// thirteen friends, the newest first: one paused above my level, one with a new friend of its own
		FriendsTab.friend("好友0", me, Duration.ofDays(1));
		Store.User paused = null, newest = null;
		for (int i = 1; i <= 12; i++) {
			newest = FriendsTab.friend("好友" + i, me, Duration.ofSeconds(13 - i));
			paused = i == 5 ? newest : paused;
		}
		// 300 experience puts 好友5 above my level, which shows the paused icon and counts as the
		// one friend not yet earning for me.
		paused.experience = 300;
		// 小孙 is the only friend of a friend, shown as the 1 in 好友12's cell.
		store.createUser("小孙", "1", "", "", newest, "");
		FriendsTab.pull(main, true);
		List<String> screen = AppHost.texts(main.getWindow().getDecorView());
		assertTrue(Collections.indexOfSubList(screen, Arrays.asList("好友：13人", "好友的好友：1人", "有", "1", "个好友暂未帮你赚钱")) >= 0);
		cells = FriendsTab.cells(grid);
		// The 14 cells are the inviter, a first page of twelve friends and the expansion cell, so
		// no free-place cell is left.
		assertEquals(14, cells.size());
		assertEquals(Arrays.asList("好友12", "今天", "1", "NEW"), cells.get(1));
		// Counting from 好友12 at cell 1, cell 8 falls on 好友5.
		assertEquals(Arrays.asList("好友5", "今天", "NEW"), cells.get(8));
		assertEquals(R.drawable.frienditem_zanting, shadowOf(((ImageView) grid.getChildAt(8)
				.findViewById(R.id.fitem_info_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList("好友1", "今天", "NEW"), cells.get(12));
		assertEquals(Arrays.asList("扩建空位", "需要", "Lv2"), cells.get(13));

		// more of the apps tab's list first: the friends' next page stays the second
		main.findViewById(R.id.navigator_fragment_app_layout).performClick();
		AppHost.idle();
		ViewGroup apps = (ViewGroup) main.findViewById(R.id.apps_list);
		AppHost.pull(apps, false);
		// The apps list's last child is its load-more label, and its hiding marks that load as
		// done.
		AppHost.waitFor(() -> apps.getChildAt(apps.getChildCount() - 1).getVisibility() != View.VISIBLE);
		FriendsTab.open(main);
		FriendsTab.pull(main, false);
		cells = FriendsTab.cells(grid);
		// The second page adds only 好友0, at cell 13, with its 昨天 date.
		assertEquals(15, cells.size());
		assertEquals(Arrays.asList("好友0", "昨天"), cells.get(13));
	}
}
