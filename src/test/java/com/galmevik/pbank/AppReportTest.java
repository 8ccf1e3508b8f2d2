/*
 * Follows one package's install report from start to end. After launch the app has listed it with
 * report state 0. Installing it makes the server store it for the user and moves the app's state
 * to 2. The next home refresh shows it in the income message and in the products screen.
 * Uninstalling removes the stored app on the server and drops it from that screen, which stays
 * open throughout.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AppReportTest {
	private static final String MEMO = "org.example.pbank.memo";

	@Test
	public void anInstalledAppIsReportedAndListedAndARemovedOneIsReportedAndDropped() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13800000605", "pw123456");
		NavigatorActivity main = SignedIn.launch(me);
		// Launch alone lists the package from the ad data, hence 0 here rather than the -1 of an
		// unknown package.
		assertEquals(0, reportState(MEMO)); // listed in the ads, not installed yet

		AppHost.install(MEMO);
		AppHost.waitFor(() -> store.storedApp(me, 101) != null);
		AppHost.waitFor(() -> reportState(MEMO) == 2); // reported
		AppHost.startServices(); // the home refresh that the report asks for
		AppHost.waitFor(() -> text(main, R.id.cunba_msg).startsWith("刚刚,有1个应用"));
		main.findViewById(R.id.navigator_fragment_add).performClick();
		Activity products = AppHost.next(main);
		AppHost.waitFor(() -> AppHost.texts(products.getWindow().getDecorView()).contains("随手记事"));

		AppHost.uninstall(MEMO);
		AppHost.waitFor(() -> store.storedApp(me, 101) == null);
		AppHost.waitFor(() -> !AppHost.texts(products.getWindow().getDecorView()).contains("随手记事"));
	}

	/** The app's own record of the package's install report (AdDbHelper's isreport). */
	private static int reportState(String packageName) {
		// Reads the application's own store, so the state seen is the one the app wrote; -1 means
		// the table has no row for the package.
		try (Cursor row = AdotApplication.getAppStore(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select isreport from appinfo where packagename = ?", new String[] { packageName })) {
			return row.moveToFirst() ? row.getInt(0) : -1;
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
