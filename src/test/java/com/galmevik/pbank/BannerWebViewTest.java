/*
 * Checks that the first banner page of the products screen opens the web view screen titled 引导 on
 * the server's installed-apps page. It also checks that loading that page hides the progress
 * indicator and that the back button finishes the screen.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.WebViewActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerWebViewTest {
	@Test
	public void aBannerLinkOpensInTheWebViewScreenAndItsBackButtonCloses() {
		NavigatorActivity main = SignedIn.launch(SignedIn.user("13800000005", "pw123456"));
		main.findViewById(R.id.navigator_fragment_add).performClick();
		UserActivity products = AppHost.next(main);
		ViewPager banner = (ViewPager) products.findViewById(R.id.slideshowview_viewPager);
		// Banner pages are tagged with their position, so tag 0 is the first page.
		banner.findViewWithTag(0).performClick(); // the stored apps' own banner

		WebViewActivity web = AppHost.next(products);
		assertEquals("引导", ((TextView) web.findViewById(R.id.tittle)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.cpcdetail_webview);
		// getLastLoadedUrl gives only the address the view was asked to load, so the progress bar
		// is checked after loadPage completes the load.
		assertEquals(AppHost.server().url() + "/files/page/installed.html", shadowOf(page).getLastLoadedUrl());
		AppHost.loadPage(page);
		assertEquals(View.GONE, web.findViewById(R.id.cpcdetail_progress).getVisibility());

		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
	}
}
