/*
 * Opens an ad's detail screen from the apps tab and checks that it fills from the server: title,
 * size, daily coins and experience, time limit, category, tip, introduction, the server's icon and
 * three screenshots. Its button then goes from the store label to the install label, with the
 * installer started on the APK in the app's download folder. Back on the list, the row loses its
 * new mark and shows install. A detail screen started with no ad finishes at once.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.AdInfoDetailActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.widget.TextProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
	@Test
	public void anAppsDetailShowsItsPageAndScreenshotsAndItsButtonStoresIt() {
		NavigatorActivity main = SignedIn.launch(SignedIn.user("13800000003", "pw123456"));
		main.findViewById(R.id.navigator_fragment_app_layout).performClick();
		AppHost.idle();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.apps_list)).getRefreshableView();
		// Child 0 of the list is the award banner, so child 2 is the second ad row.
		list.performItemClick(list.getChildAt(2), 2, 2); // 天气早知道
		AdInfoDetailActivity detail = AppHost.next(main);

		TextView title = (TextView) detail.findViewById(R.id.addetail_tittle);
		// The fields fill in after the screen opens, so the title is polled first and the rest are
		// read only once it has arrived.
		AppHost.waitFor(() -> "天气早知道".equals(title.getText().toString()));
		assertEquals("5.59MB", text(detail, R.id.addetail_size));
		assertEquals("15", text(detail, R.id.addetail_dailycoin));
		assertEquals("4", text(detail, R.id.addetail_dailyexp));
		assertEquals("5", text(detail, R.id.addetail_timelimt));
		assertEquals("生活", text(detail, R.id.addetail_classity));
		// The tip joins the values shown above into one sentence: time limit 5, coins 15,
		// experience 4.
		assertEquals("存储后5天内每天打开，可得15金币和4经验", text(detail, R.id.addetail_tip));
		assertEquals("逐小时天气与出行提醒", text(detail, R.id.addetail_introduce));
		ImageView icon = (ImageView) detail.findViewById(R.id.addetail_icon);
		// A width of 64 tells the server's bitmap apart from whatever the view shows before it
		// loads.
		AppHost.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64); // the server's icon
		ViewGroup shots = (ViewGroup) detail.findViewById(R.id.addetail_prts);
		assertTrue(shots.isShown());
		assertEquals(3, shots.getChildCount());

		TextProgressBar button = (TextProgressBar) detail.findViewById(R.id.addetail_add);
		assertEquals("存吧", shown(button));
		button.performClick();
		AppHost.waitFor(() -> "安装".equals(shown(button)));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the path's end is checked, since the directory above the download folder depends on
		// where the test environment puts external storage.
		assertTrue(installer.getData().getPath().endsWith("/APPBank/download/org.example.pbank.weather.apk"));

		// back on the list the ad is no longer new
		detail.findViewById(R.id.back).performClick();
		// Resuming the main activity lets the list redraw the row from the app's updated record.
		AppHost.resume(main);
		assertFalse(list.getChildAt(2).findViewById(R.id.itemapp_isnew).isShown());
		assertEquals("安装", ((TextView) list.getChildAt(2).findViewById(R.id.itemapp_download)).getText().toString());

		// started without an ad, it has nothing to show and closes
		Activity none = AppHost.start(new Intent(main, AdInfoDetailActivity.class));
		assertTrue(none.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text that the bar draws over its progress. */
	private static String shown(TextProgressBar bar) {
		// The bar paints this label itself rather than holding it in a TextView, so the private
		// progressText field is read by reflection.
		return ReflectionHelpers.getField(bar, "progressText");
	}
}
