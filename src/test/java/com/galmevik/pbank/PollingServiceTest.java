package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {
	@Test
	public void theAlarmsServiceSyncsTheAppsPollsTheIndexAndBringsFriendsIncome() {
		Store store = AppHost.server().store();
		Store.User me = SignedIn.user("13800000604", "pw123456");
		store.storeApp(me, store.ad(101));
		store.storeApp(me, store.ad(102));
		Store.User friend = store.createUser("小明", "1", "90后", "", me, "");
		// the phone keeps the first app; the second was removed while the app was not running
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo memo = new PackageInfo();
		memo.packageName = "org.example.pbank.memo";
		memo.applicationInfo = new ApplicationInfo();
		memo.applicationInfo.packageName = memo.packageName;
		shadowOf(app.getPackageManager()).installPackage(memo);
		NavigatorActivity main = SignedIn.launch(me);
		assertTrue(text(main, R.id.cunba_msg).startsWith("刚刚,有2个应用和0个好友"));

		// the application set a repeating alarm for its service; Android fires it
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(20000, alarm.interval);
		assertEquals(CoreService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarms.fireAlarm(alarm);
		AppHost.startServices();
		AppHost.waitFor(() -> store.storedApp(me, 102) == null); // reported as removed

		// PollingSecond (30) after the first index the home page is polled again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		AppHost.waitFor(() -> text(main, R.id.cunba_msg).startsWith("刚刚,有1个应用和0个好友"));

		// the friend keeps an app, and three hours on the push brings the friend's share, 1.62
		store.storeApp(friend, store.ad(106));
		store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(3)));
		float before = Float.parseFloat(text(main, R.id.cunba_keshou));
		until(() -> tip(main).contains("小明帮你赚了1金币"));
		until(() -> text(main, R.id.cunba_msg).startsWith("刚刚,有1个应用和1个好友")
				&& Float.parseFloat(text(main, R.id.cunba_keshou)) >= before + 1);

		// the next poll brings what the kept app earned in the three hours, 3.46, and leaves the
		// 0.62 of the friend's share pending
		AppHost.startServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		until(() -> Float.parseFloat(text(main, R.id.cunba_keshou)) > before + 4);

		// the friend keeps a second app: five hours on, its share (1.62) joins the 0.62 left
		store.storeApp(friend, store.ad(103));
		store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(8)));
		until(() -> tip(main).contains("小明帮你赚了2金币"));
	}

	/** Waits until the condition holds, the screen's frames and animations running on meanwhile. */
	private static void until(BooleanSupplier condition) {
		AppHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return condition.getAsBoolean();
		});
	}

	/** The friend coin tip shown on the home page. */
	private static List<String> tip(Activity activity) {
		return AppHost.texts(activity.findViewById(R.id.cunba_friendcoin));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
