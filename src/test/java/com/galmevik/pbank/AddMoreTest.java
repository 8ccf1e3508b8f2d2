/*
 * Drives the signed-in app from the home screen's income message into the income details screen,
 * and through its add button into the add-more screen. Along the way it checks the button's label,
 * that the details screen finishes as add-more opens, the badges on both tabs, and paging from the
 * apps page to the friends page. Before launch, the server's store gives the user a stored app
 * whose open reward is due today and a friend, so each tab has something to badge.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.AddMoreActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.widget.CircleBadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AddMoreTest {
	@Test
	public void theIncomeDetailsAddButtonOpensTheAppsAndFriendsPages() {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13800000007", "pw123456");
		user.apps.add(new Store.StoredApp(store.ad(101), store.now())); // its open reward waits today
		// Passing this user makes 小红 a friend, whom the friends page must later list.
		store.createUser("小红", "2", "90后", "", user, "");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.cunba_msg_layout).performClick();
		Activity detail = AppHost.next(main);
		TextView add = (TextView) detail.findViewById(R.id.curincome_add);
		assertEquals("+ 存储更多应用", add.getText().toString());
		add.performClick();
		// The details screen finishes as it opens add-more rather than staying behind it.
		assertTrue(detail.isFinishing());

		AddMoreActivity more = AppHost.next(detail);
		ViewPager pages = (ViewPager) more.findViewById(R.id.addmore_viewpager);
		assertEquals(0, pages.getCurrentItem());
		assertTrue(AppHost.texts(pages).contains("随手记事"));
		assertTrue(badged(more.findViewById(R.id.addmore_apps)));
		assertTrue(badged(more.findViewById(R.id.addmore_friends)));

		more.findViewById(R.id.addmore_friends).performClick();
		AppHost.frames(more, 1000); // the pages slide over
		assertEquals(1, pages.getCurrentItem());
		// The friends page fills from the server, so the name is polled rather than asserted at
		// once.
		AppHost.waitFor(() -> AppHost.texts(pages).contains("小红"));

		more.findViewById(R.id.back).performClick();
		assertTrue(more.isFinishing());
	}

	/** Whether a badge shows on the view. */
	private static boolean badged(View target) {
		// A badge is found as a shown CircleBadgeView among the target's siblings, so the target
		// must sit directly in a ViewGroup that also holds its badge; a hidden badge counts as
		// none.
		ViewGroup frame = (ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof CircleBadgeView && frame.getChildAt(i).isShown()) {
				return true;
			}
		}
		return false;
	}
}
