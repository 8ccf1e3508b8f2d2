/*
 * Gives a user 150 experience and coin movements spread over yesterday and today, then opens the
 * level, help and wealth screens from the user center and checks what each shows. Credits and
 * debits are booked on the day of the store's clock at the time of the call, so moving the clock
 * back and then restoring it splits them between the two days.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.UserCenterActivity;

import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LevelHelpWealthTest {
	@Test
	public void levelAndExperienceHelpAndTheDailyCoinsBySourceAreShownFromTheUserCenter() {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13800003001", "secret1");
		user.experience = 150;
		// Marks today's login reward as already given, so signing in does not add to the 150
		// experience.
		user.lastRewardDay = store.today();
		// With the clock a day back, the next two credits are booked as yesterday's.
		store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1)));
		store.credit(user, Store.APP_COINS, 1200.75);
		store.credit(user, Store.FRIEND_COINS, 30);
		store.setClock(Clock.systemDefaultZone());
		store.credit(user, Store.APP_COINS, 12);
		store.debit(user, Store.PAY_COINS, 100);
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_top_user).performClick();
		UserCenterActivity center = AppHost.next(main);

		center.findViewById(R.id.center_dengji).performClick();
		Activity level = AppHost.next(center);
		List<String> texts = AppHost.texts(level.getWindow().getDecorView());
		// At 150 experience the user is LV2 with a threshold of 300, so 300 − 150 = 150 remain to
		// LV3.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("LV2", "150", "300", "距离下一等级还差150经验", "LV3")));

		center.findViewById(R.id.center_bangzhu).performClick();
		Activity help = AppHost.next(center);
		String[] titles = help.getResources().getStringArray(R.array.helptittles);
		// The list has one row more than there are help titles.
		assertEquals(titles.length + 1, ((ListView) help.findViewById(R.id.help_listview)).getAdapter().getCount());
		texts = AppHost.texts(help.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(titles[0]));
		assertTrue(texts.toString(), texts.contains(help.getResources().getStringArray(R.array.helpdocment)[0]));

		center.findViewById(R.id.center_caifu).performClick();
		Activity wealth = AppHost.next(center);
		ListView days = (ListView) wealth.findViewById(R.id.mywealth_list);
		// The wealth screen fills its day list asynchronously; the wait ends once both days are in
		// it.
		AppHost.waitFor(() -> days.getAdapter().getCount() == 2);
		texts = AppHost.texts(wealth.getWindow().getDecorView());
		// 1200.75 + 30 + 12 − 100 = 1142.75, shown with a grouping comma and the fraction dropped
		// as "1,142".
		assertEquals("1,142", texts.get(texts.indexOf("当前财富(金币)") + 1));
		assertEquals(Arrays.asList("今天", "应用收入", "+12", "好友收入", "+0", "支出", "-100"),
				texts.subList(texts.indexOf("今天"), texts.indexOf("今天") + 7));
		assertEquals(Arrays.asList("昨天", "应用收入", "+1,200", "好友收入", "+30", "支出", "-0"),
				texts.subList(texts.indexOf("昨天"), texts.indexOf("昨天") + 7));
	}
}
