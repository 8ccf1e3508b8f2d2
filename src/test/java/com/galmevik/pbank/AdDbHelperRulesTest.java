package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galmevik.pbank.bean.AwardStatus;
import com.galmevik.pbank.db.AdDbHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDbHelperRulesTest {
	private final AdDbHelper db = new AdDbHelper(RuntimeEnvironment.getApplication());

	@Test
	public void aCpcAdsRewardWindowsAreItsDailyTimesOfDistinctHoursKeptUntilTheTimesChange() {
		String two = db.getOrCreateShowTime(301, 2);
		assertTrue(two, two.matches("(0[6-9]|1[0-9])0000-(0[6-9]|1[0-9])0000"));
		assertTrue(two, two.substring(0, 2).compareTo(two.substring(7, 9)) < 0); // two hours, in order
		assertEquals(two, db.getOrCreateShowTime(301, 2)); // kept: the same windows every day
		assertEquals("", db.getOrCreateShowTime(302, 0));

		// more times a day than hours from 6 to 19: each of those hours once
		StringBuilder all = new StringBuilder();
		for (int hour = 6; hour <= 19; hour++) {
			all.append(hour == 6 ? "" : "-").append(String.format("%02d0000", hour));
		}
		assertEquals(all.toString(), db.getOrCreateShowTime(303, 20));

		// the server changes the ad's times: new windows, the last click kept
		db.refreshLastClick(301);
		String click = db.getLastClick(301);
		assertTrue(click, click.matches("\\d{14}"));
		assertEquals(all.toString(), db.getOrCreateShowTime(301, 14));
		assertEquals(click, db.getLastClick(301));
	}

	@Test
	public void anInstallIsReportedOnlyOnceAfterTheStoreButtonOrTheFirstListing() {
		AwardStatus listed = new AwardStatus();
		listed.adId = 101;
		listed.packageName = "org.example.a";
		listed.reportState = AwardStatus.STATUS_PENDING;
		db.insertAppInfo(listed);
		db.markInstalledByPackage("org.example.a");
		db.markReportedByPackage("org.example.a");
		assertEquals(2, state("org.example.a"));

		// listed again and installed again: not reported a second time
		db.insertAppInfo(listed);
		db.markInstalledByPackage("org.example.a");
		assertFalse(db.isReportDue("org.example.a"));
		assertTrue(db.getReportDueApps().isEmpty());

		// stored again from the app: the install is to be reported, and is retried until it is
		db.markReportPending(101);
		assertFalse(db.isReportDue("org.example.a"));
		db.markInstalledByPackage("org.example.a");
		assertTrue(db.isReportDue("org.example.a"));
		ArrayList<AwardStatus> retry = db.getReportDueApps();
		assertEquals(1, retry.size());
		assertEquals("org.example.a", retry.get(0).packageName);

		// a package that no ad names
		db.markInstalledByPackage("org.example.other");
		assertEquals(-1, db.getAdIdByPackage("org.example.other"));
		assertFalse(db.isReportDue("org.example.other"));
	}

	private int state(String packageName) {
		try (Cursor row = db.getReadableDatabase().rawQuery(
				"select isreport from appinfo where packagename = ?", new String[] { packageName })) {
			return row.moveToFirst() ? row.getInt(0) : -1;
		}
	}
}
