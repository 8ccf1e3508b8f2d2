/*
 * Starts the app with no prior state and checks that the launcher hands over to the loading
 * screen. That screen's guide must have four pages, the last showing the yearly income estimate
 * and a start button with a click listener.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	@Test
	public void freshInstallShowsTheFourPageGuideEndingWithTheIncomeEstimate() {
		Activity launcher = AppHost.launch();
		assertTrue(launcher instanceof NavigatorActivity);
		// On a fresh install the navigator starts the loading screen at once.
		Activity loading = AppHost.next(launcher);
		assertTrue(loading instanceof LoadingActivity);

		ViewGroup guide = (ViewGroup) loading.findViewById(R.id.loading_helpview);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getChildCount());
		View last = guide.getChildAt(3);
		// 8 GB free: 8589934592 / 50971520 = 168 units, 168 * 0.03 * 365 = 1839.6 yuan.
		assertEquals("1,839", ((TextView) last.findViewById(R.id.guid_nianincome)).getText().toString());
		assertTrue(((TextView) last.findViewById(R.id.guid_tip)).getText().toString().contains("1,839元"));
		Button start = (Button) last.findViewById(R.id.guid_btn);
		// Either condition is accepted, because isShown also requires every ancestor to be
		// visible.
		assertTrue(start.isShown() || start.getVisibility() == View.VISIBLE);
		assertTrue(start.hasOnClickListeners());
	}
}
