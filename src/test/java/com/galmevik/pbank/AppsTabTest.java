package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.widget.CircleBadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
	@Test
	public void theAppsTabPagesTheMarketOnPullsUnderTheAwardBannerWithNewMarksAndTabBadges() {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13800000001", "pw123456");
		user.apps.add(new Store.StoredApp(store.ad(101), store.now())); // its open reward waits today
		store.createUser("小明", "1", "90后", "", user, ""); // a friend who joined today
		NavigatorActivity main = SignedIn.launch(user);
		AppHost.resume(main); // back from the loading screen
		assertEquals("1", badge(main.findViewById(R.id.navigator_fragment_add)));
		assertEquals("1", badge(main.findViewById(R.id.navigator_fragment_friend_layout2)));

		main.findViewById(R.id.navigator_fragment_app_layout).performClick();
		AppHost.idle();
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.apps_list);
		ListView list = pull.getRefreshableView();
		// the award banner over the list: one dot for each of the three award ads
		View banner = list.getChildAt(0);
		assertEquals(3, ((ViewGroup) banner.findViewById(R.id.slideshowview_dotLayout)).getChildCount());
		assertTrue(banner.isShown());
		// the first page of the market, each ad still new
		assertEquals(6, list.getCount() - list.getHeaderViewsCount());
		View row = list.getChildAt(1);
		assertEquals(List.of("随手记事", "3.19MB", "每日", "20", "金币", "5", "经验 期限", "7", "记下每天的灵感与待办", "存吧"),
				AppHost.texts(row));
		assertTrue(row.findViewById(R.id.itemapp_isnew).isShown());

		list.setSelection(list.getCount() - 1);
		AppHost.idle();
		AppHost.pull(pull, false);
		AppHost.waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 8);

		list.setSelection(0);
		AppHost.idle();
		AppHost.pull(pull, true);
		AppHost.waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 6 && !refreshing(pull));
	}

	/** Whether the view shows its label of a refresh or load under way. */
	private static boolean refreshing(ViewGroup pull) {
		for (int i = 0; i < pull.getChildCount(); i++) {
			View child = pull.getChildAt(i);
			if (child instanceof TextView && child.isShown() && ((TextView) child).getText().toString().startsWith("正在")) {
				return true;
			}
		}
		return false;
	}

	/** The count that the badge on a view shows, or null when it shows none. */
	private static String badge(View target) {
		ViewGroup frame = (ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof CircleBadgeView && frame.getChildAt(i).isShown()) {
				return ((CircleBadgeView) frame.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}
}
