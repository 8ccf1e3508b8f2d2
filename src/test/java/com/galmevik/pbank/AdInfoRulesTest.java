package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.galmevik.pbank.bean.AdInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdInfoRulesTest {
	@Test
	public void aCpcRewardShowsForAWindowPassedTodaySinceTheLastClickNotForOneStillToCome() throws Exception {
		// clear of the second before and after midnight, so that "today" holds through the test
		while ("235959".equals(now("HHmmss")) || "000000".equals(now("HHmmss"))) {
			Thread.sleep(50);
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		// clicked late yesterday: today's window at midnight has opened since
		assertEquals(1, cpcAd(401, "000000", yesterday + "235959").isShowAward());
		// today's window at the day's last second is still to come
		assertEquals(0, cpcAd(402, "235959", "").isShowAward());
	}

	/** A CPC ad with one reward window a day, and the window and last click that the app keeps for it. */
	private static AdInfo cpcAd(int id, String window, String lastClick) throws Exception {
		ContentValues row = new ContentValues();
		row.put("adid", id);
		row.put("clicktime", 1);
		row.put("showtime", window);
		row.put("lastclick", lastClick);
		AdotApplication.getAppStore(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("cpcinfo", null, row);
		AdInfo ad = new AdInfo(new JSONObject().put("AdId", "" + id).put("AdType", AdInfo.AD_CPC)
				.put("DailyRewardMaxTimes", "1").put("ClickCoins", "5"));
		ad.initAward();
		return ad;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
