package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.TradingHistoryActivity;
import com.galmevik.pbank.ui.userUI.TradingSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Store;

/**
 * Covers the exchange centre reached from the main screen's top download button. It checks the
 * centre's title, one dot per banner, and a banner tap that opens a web page and reports the click
 * to the server. It also checks that the four category rows and the history row each start their
 * screen. It ends by leaving a second centre before its background work has run and then running
 * that work, so the test passes as long as the late answer throws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingCenterTest {
	@Test
	public void downloadButtonOpensTheTradingCentreWhoseBannerTapIsReportedAndWhoseRowsOpenTheExchanges() {
		Store.User user = SignedIn.user("13900001111", "secret1");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_top_download).performClick();
		Activity center = AppHost.next(main);
		assertEquals("兑换中心", ((TextView) center.findViewById(R.id.tittle)).getText().toString());

		// The two banners of the stand-in's exchange scroll list: one dot each.
		AppHost.waitFor(() -> center.findViewById(R.id.slideshowview_dotLayout) != null);
		assertEquals(2, ((ViewGroup) center.findViewById(R.id.slideshowview_dotLayout)).getChildCount());
		// The banner page tagged 1 opens page2.html, and its click is counted under id "2".
		center.findViewById(R.id.slideshowview_viewPager).findViewWithTag(1).performClick();
		Activity detail = AppHost.next(center);
		WebView web = (WebView) detail.findViewById(R.id.cpcdetail_webview);
		assertEquals(AppHost.server().url() + "/files/exchange/page2.html", shadowOf(web).getLastLoadedUrl());
		// The chrome client's progress callback is called by hand, after which the server must
		// count exactly one click.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
		AppHost.waitFor(() -> AppHost.server().trading().clicks("2") == 1);

		int[] rows = { R.id.tcenter_phone, R.id.tcenter_traffic, R.id.tcenter_alipay, R.id.tcenter_other };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			Intent started = shadowOf(center).getNextStartedActivity();
			assertEquals(TradingSelectActivity.class.getName(), started.getComponent().getClassName());
			// The extra numbers the rows from 1 in the order of the array: phone 1, traffic 2, the
			// third row 3, other 4.
			assertEquals(i + 1, started.getIntExtra("extra", 0));
		}
		center.findViewById(R.id.tcenter_history).performClick();
		assertEquals(TradingHistoryActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// Left before its banners answer: the answer finds the centre gone.
		List<Runnable> held = new ArrayList<>();
		// While this executor is set, every AsyncTask started is added to the list instead of
		// running, so the new centre's requests stay pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		main.findViewById(R.id.navigator_fragment_top_download).performClick();
		Activity left = AppHost.next(main);
		// The override is lifted right after the centre starts, so only that centre's own tasks
		// are held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is pressed and then onDestroy is called directly, so the held tasks finish against
		// a destroyed activity.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
		held.forEach(Runnable::run);
		// Idling delivers the tasks' results on the main thread; reaching the end without an
		// exception is the check.
		AppHost.idle();
	}
}
