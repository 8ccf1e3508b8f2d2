/*
 * Signs in a user with 100 experience and 800 coins, taps the expansion cell after six free places
 * and confirms the dialog. The grid must then show nine free places, while the store records 300
 * coins left and nine positions.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FriendPlacesTest {
	@Test
	public void addingPlacesAfterTheConfirmationPaysTheCoinsAndShowsThreeMorePlaces() {
		Store.User me = SignedIn.user("13912340011", "pw");
		// 100 experience, together with any login reward, meets the Lv2 condition, so the
		// expansion cell shows no requirement.
		me.experience = 100;
		me.balance = 800;
		NavigatorActivity main = SignedIn.launch(me);
		GridView grid = FriendsTab.open(main);
		List<List<String>> cells = FriendsTab.cells(grid);
		assertEquals(Collections.nCopies(6, Arrays.asList("邀请好友")), cells.subList(0, 6));
		assertEquals(Arrays.asList("扩建空位"), cells.get(6));

		FriendsTab.tap(grid, 6);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("恭喜你达到扩建空位条件，扩建3个空位需要消耗500金币，是否扩建？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> "扩展成功".equals(ShadowToast.getTextOfLatestToast()));

		cells = FriendsTab.cells(grid);
		assertEquals(Collections.nCopies(9, Arrays.asList("邀请好友")), cells.subList(0, 9));
		// the next expansion asks level 4 (and 1000 coins)
		assertEquals(Arrays.asList("扩建空位", "需要", "Lv4"), cells.get(9));
		assertEquals(10, cells.size());
		// 800 coins minus the 500 named in the dialog leaves 300.
		assertEquals(300, me.balance, 0);
		// Six places plus three make nine.
		assertEquals(9, me.positions);
	}
}
