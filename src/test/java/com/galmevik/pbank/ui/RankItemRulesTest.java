/*
 * Checks the texts that RankItem builds from one user row. Board 2 shows the friend and connection
 * counts and the level, and board 0 shows coins grouped with the fraction dropped, so 12345.9
 * gives 12,345.
 */
package com.galmevik.pbank.ui;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankItemRulesTest {
	@Test
	public void theFriendBoardShowsTheFriendCountsAndTheCoinBoardWholeCoins() throws Exception {
		JSONObject user = new JSONObject().put("NickName", "甲").put("Level", "4").put("Experience", "600")
				.put("Coins", "12345.9").put("FriendCount", "3").put("ConnectionCount", "7");
		RankItem friends = new RankItem(null, 2, user);
		assertEquals("好友的好友7人", friends.headline);
		assertEquals("好友3 人", friends.detail);
		assertEquals("LV4", friends.level);
		assertEquals("12,345 金币", new RankItem(null, 0, user).detail);
	}
}
