/*
 * Checks that a CPC ad's click reward is paid once per reward window. Ad 202's two windows for
 * today are written straight into the app's cpcinfo table at the start of the previous hour and of
 * this one, with no click recorded, so a window has opened and is unused. Opening the ad from its
 * banner page loads its page, which pays 10 coins and 3 experience with a toast. A second visit
 * still reports the click to the server but pays nothing and shows no toast.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.CpcDetailActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CpcAdTest {
	@Test
	public void aCpcAdsPagePaysItsClickRewardInsideARewardWindowOnly() {
		BackendServer server = AppHost.server();
		Store.User user = SignedIn.user("13800000004", "pw123456");
		// Today's two reward windows of ad 202 opened at the start of the last hour and of this one,
		// as AdDbHelper keeps them (the app picks their hours at random), with no click since.
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		ContentValues window = new ContentValues();
		window.put("adid", 202);
		window.put("clicktime", 2);
		// At 14:xx this writes 130000-140000; at hour 0 both windows are 000000, because the
		// earlier hour is clamped to 0.
		window.put("showtime", String.format("%02d0000-%02d0000", Math.max(0, hour - 1), hour));
		// The row goes in before launch, so the app finds these windows for the ad rather than
		// picking hours of its own.
		AdotApplication.getAppStore(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("cpcinfo", null, window);
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_app_layout).performClick();
		AppHost.idle();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.apps_list)).getRefreshableView();
		ViewPager banner = (ViewPager) list.getChildAt(0).findViewById(R.id.slideshowview_viewPager);
		// Income, experience and toast count are taken as baselines, so the asserts below measure
		// only this ad's reward.
		double income = user.pendingIncome;
		int experience = user.experience;
		int toasts = ShadowToast.shownToastCount();

		// the third award banner is the CPC ad, marked with its reward
		banner.setCurrentItem(banner.getCurrentItem() + 2);
		AppHost.idle();
		View page = banner.findViewWithTag(banner.getCurrentItem());
		assertEquals("10", ((TextView) page.findViewById(R.id.citem_award_coin)).getText().toString());
		assertTrue(page.findViewById(R.id.citem_award_layout).isShown());
		page.performClick();
		CpcDetailActivity cpc = AppHost.next(main);
		WebView web = (WebView) cpc.findViewById(R.id.cpcdetail_webview);
		assertEquals(server.url() + "/files/cpc/202.html", shadowOf(web).getLastLoadedUrl());
		AppHost.loadPage(web);
		// The reward comes after the page load, so the toast count is polled until it rises by
		// one.
		AppHost.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		String toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
		assertTrue(toast, toast.contains("+10金币") && toast.contains("+3经验"));
		assertEquals(income + 10, user.pendingIncome, 0.001);
		assertEquals(experience + 3, user.experience);

		// the window is used up by that click: a second visit pays nothing
		cpc.findViewById(R.id.back).performClick();
		page.performClick();
		CpcDetailActivity again = AppHost.next(main);
		AppHost.loadPage((WebView) again.findViewById(R.id.cpcdetail_webview));
		// Waiting for the second click report means the app has finished handling the second visit
		// before the asserts check that nothing more was paid.
		AppHost.waitFor(() -> server.calls("report/reportCpcClick.do") == 2);
		assertEquals(income + 10, user.pendingIncome, 0.001);
		assertEquals(experience + 3, user.experience);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
