package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * Checks the shake game. A signed-in user with exactly one shake's worth of coins opens it from
 * the find tab and fakes an accelerometer reading. The test reads the prize the screen draws,
 * checks it was credited on the server as pending coins or as experience, and checks that the draw
 * appears in the scrolling ticker. Shaking again with no coins left must show the server's refusal
 * as a toast and leave the balance at 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	/** The phone's accelerometer (Robolectric's sensor manager has none until one is added). */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Test
	public void aShakePaysTheServersDrawUntilTheCoinsRunOut() {
		Store.User user = SignedIn.user("13800000021", "secret1");
		// Ten coins is the price shown below, so one shake spends the whole balance and the next
		// one is refused.
		user.balance = 10;
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The sensor is added before the app starts, since the sensor manager has no accelerometer
		// for the shake screen to listen to until then.
		shadowSensors.addSensor(accelerometer);
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_find_layout).performClick();
		main.findViewById(R.id.find_yaoyiyao).performClick();
		Activity shake = AppHost.next(main);
		TextView cost = (TextView) shake.findViewById(R.id.yaoyiyao_cost);
		AppHost.waitFor(() -> cost.getText().toString().equals("(每次10金币)"));
		// Taken before the shake so an experience prize can be checked as an increase over it.
		int experience = user.experience;

		// Shaken hard enough (above 17 m/s² on an axis), as the device reports it.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 20f, 3f, 9.8f }).build());
		View result = shake.findViewById(R.id.yaoyiyao_result);
		AppHost.waitFor(() -> !drawn(result).isEmpty());
		// The first drawn text is split on a space into amount and unit; the amount's first
		// character is dropped before parsing.
		String[] won = drawn(result).get(0).split(" ");
		int value = Integer.parseInt(won[0].substring(1));
		assertEquals(0.0, user.balance, 0.0);
		// Coins won land in pendingIncome rather than balance, which is why the balance above is
		// still 0.
		if (won[1].equals("金币")) {
			assertEquals(value, user.pendingIncome, 0.0);
		} else {
			assertEquals("经验", won[1]);
			assertEquals(experience + value, user.experience);
		}
		// The draw joins the ticker, which moves on every 1.5 s. (Robolectric's ViewAnimator shadow
		// keeps the shown child apart from the one ViewSwitcher.getNextView reads, so the text is
		// looked for in both children.)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		TextSwitcher ticker = (TextSwitcher) shake.findViewById(R.id.yaoyiyao_msg);
		List<String> ticked = new ArrayList<>();
		for (int i = 0; i < ticker.getChildCount(); i++) {
			ticked.add(((TextView) ticker.getChildAt(i)).getText().toString());
		}
		assertTrue(ticked.contains(user.nickName + "摇中了" + value + won[1]));

		// The balance is spent: shaking on, the user is told the server's error.
		AppHost.waitFor(() -> {
			// The lambda sends another shake each time it is evaluated, so the wait keeps shaking
			// until a toast has been shown; this time the y axis carries the force.
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 2f, -19f, 9.8f }).build());
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals("金币不足，每次摇一摇需要10金币", ShadowToast.getTextOfLatestToast());
		assertEquals(0.0, user.balance, 0.0);
	}

	/** The texts a view draws. */
	private static List<String> drawn(View view) {
		List<String> texts = new ArrayList<>();
		// Only the drawText overload taking a String is overridden, so text drawn through other
		// overloads is not collected. Width and height are raised to at least 1 because a bitmap
		// cannot be created with a zero size, as for a view not yet laid out.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}
