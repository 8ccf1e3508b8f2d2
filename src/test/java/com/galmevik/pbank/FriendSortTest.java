/*
 * Gives the user three friends who differ in join time, coins, experience and number of friends.
 * It then sorts the grid with each of the four floating menu buttons and checks the first three
 * cells. The order chosen last must survive a new process and sign-in.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.b.a.floatview.FloatMenuItem;
import com.b.a.floatview.FloatView;
import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FriendSortTest {
	@Test
	public void theFloatingMenuSortsByWealthLevelFriendsAndJoinTimeAndTheChoiceIsKept() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13912340010", "pw");
		me.experience = 1000;
		// They joined 3, 2 and 1 seconds ago, so by join time 阿宝 comes first and 阿福 last.
		Store.User fu = FriendsTab.friend("阿福", me, Duration.ofSeconds(3));
		Store.User gui = FriendsTab.friend("阿贵", me, Duration.ofSeconds(2));
		Store.User bao = FriendsTab.friend("阿宝", me, Duration.ofSeconds(1));
		fu.balance = 50;
		gui.balance = 12345.6;
		bao.balance = 800;
		gui.experience = 300;
		bao.experience = 1000;
		store.createUser("小甲", "1", "", "", fu, "");
		store.createUser("小乙", "1", "", "", fu, "");
		// 阿福 gets two friends and 阿宝 one, the counts the friends sort orders by.
		store.createUser("小丙", "1", "", "", bao, "");
		NavigatorActivity main = SignedIn.launch(me);
		GridView grid = FriendsTab.open(main);
		assertEquals(Arrays.asList("阿宝", "今天", "1", "NEW"), FriendsTab.cells(grid).get(0));

		// the menu button floats over the screen; its four buttons: join time, wealth, level, friends
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		FloatView menu = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			// Keeps the last FloatView among the content's children; menu stays null if there is
			// none, and the next line then fails.
			menu = content.getChildAt(i) instanceof FloatView ? (FloatView) content.getChildAt(i) : menu;
		}
		assertTrue(menu.isShown());
		choose(menu, 2);
		// By level, 1000 experience shows 5, 300 shows 3 and 阿福's unchanged experience shows 1;
		// each cell shows its friend's count of friends only when it is non-zero.
		assertEquals(Arrays.asList(Arrays.asList("阿宝", "5", "1", "NEW"), Arrays.asList("阿贵", "3", "NEW"),
				Arrays.asList("阿福", "1", "2", "NEW")), FriendsTab.cells(grid).subList(0, 3));
		choose(menu, 3);
		assertEquals(Arrays.asList(Arrays.asList("阿福", "2", "2", "NEW"), Arrays.asList("阿宝", "1", "1", "NEW"),
				Arrays.asList("阿贵", "0", "NEW")), FriendsTab.cells(grid).subList(0, 3));
		choose(menu, 0);
		assertEquals(Arrays.asList(Arrays.asList("阿宝", "今天", "1", "NEW"), Arrays.asList("阿贵", "今天", "NEW"),
				Arrays.asList("阿福", "今天", "2", "NEW")), FriendsTab.cells(grid).subList(0, 3));
		choose(menu, 1);
		// 12345.6 coins are shown truncated and grouped as 12,345.
		List<List<String>> byWealth = Arrays.asList(Arrays.asList("阿贵", "12,345", "NEW"),
				Arrays.asList("阿宝", "800", "1", "NEW"), Arrays.asList("阿福", "50", "2", "NEW"));
		assertEquals(byWealth, FriendsTab.cells(grid).subList(0, 3));

		// the next start of the app lists the friends in the order chosen last
		SignedIn.newProcess();
		assertEquals(byWealth, FriendsTab.cells(FriendsTab.open(SignedIn.launch(me))).subList(0, 3));
	}

	/** Opens the floating menu, taps its button at the index, and waits for the list it asks for. */
	private static void choose(FloatView menu, int index) {
		menu.performClick();
		AppHost.idle();
		// The menu's buttons are found among the FloatView's siblings, so they are gathered from
		// its parent.
		ViewGroup parent = (ViewGroup) menu.getParent();
		List<View> buttons = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof FloatMenuItem) {
				buttons.add(parent.getChildAt(i));
			}
		}
		assertEquals(4, buttons.size());
		buttons.get(index).performClick();
		// Child 0 of the pull-to-refresh view is the refreshing label above the grid, so waiting
		// until it hides waits for the sorted list.
		View label = ((ViewGroup) menu.getRootView().findViewById(R.id.friend_gridview)).getChildAt(0);
		AppHost.waitFor(() -> label.getVisibility() != View.VISIBLE);
		// The chosen button has been removed from its parent, so the menu is closed before the
		// next call.
		assertTrue(buttons.get(index).getParent() == null);
	}
}
