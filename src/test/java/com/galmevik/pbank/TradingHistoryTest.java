package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.Store;

/**
 * Opens the exchange history twice. The first time there are no exchanges, only the empty-list
 * text shows, and 返回 closes the screen. The second time follows an exchange made directly on the
 * server. The list then has one row with the product, status, account, today's date and the coins
 * spent, and the empty text is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingHistoryTest {
	@Test
	public void historyShowsTheEmptyListTextThenTheUsersExchangeFromTheServer() {
		Store.User user = SignedIn.user("13900003333", "secret3");
		user.balance = 12000;
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_top_download).performClick();
		Activity center = AppHost.next(main);
		center.findViewById(R.id.tcenter_history).performClick();
		Activity history = AppHost.next(center);
		TextView tip = (TextView) history.findViewById(R.id.thistory_tip);
		AppHost.waitFor(() -> "暂时没有交易记录".equals(tip.getText().toString()));
		history.findViewById(R.id.back).performClick();
		assertTrue(history.isFinishing());

		// The exchange is made straight on the server's trading side and must return null; 10,000
		// of the 12,000 coins pay for it.
		assertNull(AppHost.server().trading().exchange(user, "101", "13900003333", ""));
		center.findViewById(R.id.tcenter_history).performClick();
		Activity again = AppHost.next(center);
		ListView list = (ListView) again.findViewById(R.id.thistory_list);
		AppHost.waitFor(() -> list.getChildCount() == 1);
		assertEquals(View.GONE, again.findViewById(R.id.thistory_tip).getVisibility());
		List<String> row = AppHost.texts(list.getChildAt(0));
		// Index 3 is left out here because it is the date, of which only the start is fixed,
		// checked on the next line.
		assertEquals(Arrays.asList("10元话费", "处理中", "账号:13900003333", "-10,000金币"),
				Arrays.asList(row.get(0), row.get(1), row.get(2), row.get(4)));
		assertTrue(row.get(3).startsWith(AppHost.server().store().today().toString()));
	}
}
