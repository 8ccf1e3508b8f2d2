package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * Exchanges coins for products in two categories of the exchange centre and checks both the
 * screens and the server-side balance. A first exchange in the third category succeeds and takes
 * 10,000 of 25,000 coins. Repeating it hits the one-item stock, and the second product is refused
 * for lack of coins, both with the balance untouched. The "other" category hides the real-name
 * field, refuses an empty account with a hint, and then spends the rest of the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingExchangeTest {
	@Test
	public void alipayAndOtherExchangesTakeTheCoinsOnTheServerAndAreRefusedWhenOutOfStockShortOfCoinsOrWithoutAnAccount() {
		Store.User user = SignedIn.user("13900002222", "secret2");
		// 25,000 coins cover the first product but not the second, so one run tests both a success
		// and a shortage.
		user.balance = 25000;
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_top_download).performClick();
		Activity center = AppHost.next(main);
		center.findViewById(R.id.tcenter_alipay).performClick();
		Activity select = AppHost.next(center);
		ListView grid = (ListView) select.findViewById(R.id.tselect_select_grid);
		AppHost.waitFor(() -> grid.getChildCount() >= 2); // the rows of the two Alipay products
		assertEquals("支付宝10元", ((TextView) grid.getChildAt(0).findViewById(R.id.itselect_name)).getText().toString());
		assertEquals("库存:1件", ((TextView) grid.getChildAt(0).findViewById(R.id.itselect_stock)).getText().toString());
		((EditText) select.findViewById(R.id.tselect_select_account)).setText("pay@example.com");
		((EditText) select.findViewById(R.id.tselect_select_name)).setText("张三");

		Dialog dialog = pay(grid, 0);
		assertEquals("张三", ((TextView) dialog.findViewById(R.id.dtrading_name)).getText().toString());
		assertEquals("10,000金币", ((TextView) dialog.findViewById(R.id.dtrading_paycoins)).getText().toString());
		// The toast and balance are checked only after the dialog has closed.
		AppHost.waitFor(() -> !dialog.isShowing());
		assertEquals("兑换申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals(15000, user.balance, 0);

		// The stock showed 1 item, so the same product is refused the second time and no coins are
		// taken.
		pay(grid, 0);
		AppHost.waitFor(() -> "该商品已兑完，待补货后才能继续兑换".equals(ShadowToast.getTextOfLatestToast()));
		pay(grid, 1);
		// Worked: 25000 − 10000 leaves 15000, and the second product costs 15000 + 35000 = 50000,
		// hence the shortfall of 35000.
		AppHost.waitFor(() -> "金币不足，还差35000金币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15000, user.balance, 0);

		// 其他: its own title, no real name, the hint when the account is empty, 返回 closes it.
		center.findViewById(R.id.tcenter_other).performClick();
		Activity other = AppHost.next(center);
		assertEquals("其他", ((TextView) other.findViewById(R.id.tittle)).getText().toString());
		assertEquals(View.GONE, other.findViewById(R.id.tselect_select_name).getVisibility());
		ListView otherGrid = (ListView) other.findViewById(R.id.tselect_select_grid);
		AppHost.waitFor(() -> otherGrid.getChildCount() >= 2); // the one other product and the footer
		// With the account empty, the tap is made directly rather than through pay, which would go
		// on to tap a dialog.
		otherGrid.getChildAt(0).findViewById(R.id.itselect_exchange).performClick();
		assertEquals("请输入充值账号", ShadowToast.getTextOfLatestToast());
		((EditText) other.findViewById(R.id.tselect_select_account)).setText("13900002222");
		Dialog otherDialog = pay(otherGrid, 0);
		AppHost.waitFor(() -> !otherDialog.isShowing());
		// The other product costs the remaining 15000 coins, leaving 0.
		assertEquals(0, user.balance, 0);
		other.findViewById(R.id.back).performClick();
		assertTrue(other.isFinishing());
	}

	/** Taps the row's exchange button, then the pay button of the dialog it opens. */
	private static Dialog pay(ListView grid, int row) {
		// getLatestDialog returns the most recently shown dialog, so this tap must open one, or
		// the pay tap below lands on an older dialog.
		grid.getChildAt(row).findViewById(R.id.itselect_exchange).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dtrading_pay).performClick();
		return dialog;
	}
}
