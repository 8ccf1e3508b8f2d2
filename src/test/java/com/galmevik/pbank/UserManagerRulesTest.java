/*
 * Checks how UserManager.parseAppList fills appList from a reply's List array: it pads a long list
 * with placeholder entries, and it reads an empty Status as 0.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerRulesTest {
	@Test
	public void moreThan18StoredAppsArePaddedToWholeRowsOfThree() throws Exception {
		JSONArray list = new JSONArray();
		// This builds 22 apps, which is past 18 and not a multiple of three, so two placeholders
		// are expected and 22 rounds up to 24.
		for (int i = 1; i <= 22; i++) {
			list.put(new JSONObject().put("Status", "1").put("AdId", "" + i).put("Icon", "")
					.put("Title", "应用" + i).put("PackageName", "org.example.app" + i));
		}
		UserManager users = UserManager.getInstance();
		users.parseAppList(new JSONObject().put("Error", "").put("BannerUrl", "").put("BannerClickUrl", "")
				.put("List", list));
		assertEquals(24, users.appList.size());
		assertEquals("org.example.app22", users.appList.get(21).packageName);
		// Indices 22 and 23 are the placeholders, each with AdId "0" and the fixed placeholder
		// title.
		for (int i = 22; i < 24; i++) {
			assertEquals("0", users.appList.get(i).adId);
			assertEquals("存储应用", users.appList.get(i).title);
		}
	}

	@Test
	public void aStoredAppWithAnEmptyStatusIsReadWithTheDefaults() throws Exception {
		JSONArray list = new JSONArray().put(new JSONObject().put("Status", "").put("AdId", "7").put("Icon", "")
				.put("Title", "应用7").put("PackageName", "org.example.app7"));
		UserManager users = UserManager.getInstance();
		// Unlike the reply above, this one has no Error key.
		users.parseAppList(new JSONObject().put("BannerUrl", "").put("BannerClickUrl", "").put("List", list));
		assertEquals(0, users.appList.get(0).status);
		assertEquals("org.example.app7", users.appList.get(0).packageName);
	}
}
