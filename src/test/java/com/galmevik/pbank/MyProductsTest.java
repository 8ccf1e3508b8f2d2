package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.AppListItem;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {
	@Test
	public void myProductsListsTheStoredAppsPaysAPendingOpenRewardAndDeletesOnLongPress() {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13800000006", "pw123456");
		user.apps.add(new Store.StoredApp(store.ad(101), store.now()));
		AppHost.install("org.example.pbank.memo");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_add).performClick();
		UserActivity products = AppHost.next(main);
		PullToRefreshGridView pull = (PullToRefreshGridView) products.findViewById(R.id.mychanpin_grid);
		GridView grid = pull.getRefreshableView();
		assertEquals(List.of("随手记事", "20", "5"), AppHost.texts(grid.getChildAt(0)));
		assertEquals(List.of("存储应用", "赚利息"), AppHost.texts(grid.getChildAt(1)));
		// the banner: the stored apps' own and the CPC award ad
		assertEquals(2, ((ViewGroup) products.findViewById(R.id.slideshowview_dotLayout)).getChildCount());

		// an app stored since shows after a pull
		user.apps.add(new Store.StoredApp(store.ad(102), store.now()));
		AppHost.pull(pull, true);
		// the reload refills the list on its own thread, the grid reads it on the main one
		List<AppListItem> apps = UserManager.getInstance().appList;
		long end = System.currentTimeMillis() + 20000;
		while (!refilled(apps) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		AppHost.waitFor(() -> AppHost.texts(grid.getChildAt(1)).contains("天气早知道"));

		// opening the first app pays its open reward of the day
		double income = user.pendingIncome;
		int experience = user.experience;
		int toasts = ShadowToast.shownToastCount();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("org.example.pbank.memo.MainActivity",
				shadowOf(products).getNextStartedActivity().getComponent().getClassName());
		AppHost.waitFor(() -> AppHost.texts(grid.getChildAt(0)).contains("赚钱中"));
		assertEquals(income + 20, user.pendingIncome, 0.001);
		assertEquals(experience + 5, user.experience);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// a long press on the second asks, then deletes it
		View second = grid.getChildAt(1);
		grid.getOnItemLongClickListener().onItemLongClick(grid, second, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> store.storedApp(user, 102) == null);
		AppHost.idle();
		assertEquals(List.of("存储应用", "赚利息"), AppHost.texts(grid.getChildAt(1)));
	}

	/** Whether the reload has refilled the list: both apps and the padding to 21 cells. */
	private static boolean refilled(List<AppListItem> apps) {
		synchronized (apps) {
			return apps.size() == 21 && "102".equals(apps.get(1).adId);
		}
	}
}
