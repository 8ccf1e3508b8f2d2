/*
 * Checks how a friend's join time is shown when friends are ordered by time: a full timestamp from
 * before yesterday is cut to its date, and a value that does not parse gives an empty string.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;

import com.galmevik.pbank.bean.ChildUser;
import com.galmevik.pbank.ui.FriendListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildUserRulesTest {
	@Test
	public void byJoinTimeAFriendWhoJoinedBeforeYesterdayShowsTheDateAndAnUnreadableTimeNothing() throws Exception {
		assertEquals("2020-03-04", joined("2020-03-04 10:11:12"));
		assertEquals("", joined("joined"));
	}

	private static String joined(String orderValue) throws Exception {
		JSONObject friend = new JSONObject().put("UserId", "7").put("NickName", "阿福").put("OrderValue", orderValue);
		// With ORDER_TIME, the constructor turns OrderValue into the text shown for the friend,
		// and that text is what is returned here.
		return new ChildUser(friend, false, FriendListFragment.ORDER_TIME).OrderValue;
	}
}
