/*
 * Drives the sign-up flow of the logged-out app end to end. A phone number gets an SMS code, and
 * the send button counts down and comes back. The form, filled with that code, a password,
 * nickname, age group, sex and an existing user's invite code, then registers the account. The
 * test reads the new user back from the server's store and checks the fields the form set, the
 * password, the user id the app saved in its preferences and that the main screen shows.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Test
	public void aNewUserGetsAnSmsCodeRegistersWithAnInviteAndIsSignedIn() {
		// The inviter is created first so its invite code exists on the server before the form
		// refers to it.
		Store.User inviter = SignedIn.user("13900001111", "secret1");
		LoggedOut app = LoggedOut.start();
		app.user.findViewById(R.id.login_register).performClick();
		AppHost.idle();

		((EditText) app.user.findViewById(R.id.register_phonenumber)).setText("13812345678");
		Button getCode = (Button) app.user.findViewById(R.id.register_get_verify);
		getCode.performClick();
		AppHost.waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getCode.isEnabled());
		// Right after sending, the label is matched loosely, as 0 to 69 seconds followed by the
		// resend suffix, rather than as one exact count.
		assertTrue(getCode.getText().toString().matches("[1-6]?[0-9]秒重发"));
		// a second at a time: the countdown re-posts its tick a second after each one ran
		for (int second = 0; second < 120 && !getCode.isEnabled(); second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The 120 steps bound the wait: if the countdown never ends, the loop stops and this
		// assertion fails instead of the test hanging.
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		String code = AppHost.server().lastCode("13812345678");
		((EditText) app.user.findViewById(R.id.register_verify)).setText(code);
		((EditText) app.user.findViewById(R.id.register_password)).setText("pass1234");
		((EditText) app.user.findViewById(R.id.register_nickname)).setText("小明");
		app.user.findViewById(R.id.register_age).performClick();
		// Item 3 of the age dialog is the one stored as "90后", as asserted below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		RadioGroup sex = (RadioGroup) app.user.findViewById(R.id.register_radioGroup);
		// The second radio button is the one stored as sex "2".
		sex.getChildAt(1).performClick();
		((EditText) app.user.findViewById(R.id.register_invite)).setText(inviter.inviteCode);
		app.user.findViewById(R.id.registerButton).performClick();

		NavigatorActivity main = app.signedIn();
		Store.User user = AppHost.server().store().byPhone("13812345678");
		assertEquals("小明", user.nickName);
		assertEquals("2", user.sex);
		assertEquals("90后", user.ageGroup);
		assertEquals(inviter.id, user.introducerId);
		assertTrue(AppHost.server().store().checkPassword(user, "pass1234"));
		assertEquals(user.id, AdotApplication.getPreferences().getString("DserId", ""));
		assertFalse(main.isFinishing());
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("首页"));
	}
}
