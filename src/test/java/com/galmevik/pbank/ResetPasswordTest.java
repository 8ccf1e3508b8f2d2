/*
 * Resets a forgotten password by SMS code from the login screen and proves the new password on
 * both sides. The server's store accepts it. The app, logging in with it on the same activity,
 * reaches the main screen and saves the user's id in its preferences.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	@Test
	public void aCodeSetsANewPasswordThatThenLogsIn() {
		Store.User user = SignedIn.user("13600003333", "forgotten");
		LoggedOut app = LoggedOut.start();
		app.user.findViewById(R.id.login_resetpwd).performClick();
		AppHost.idle();

		((EditText) app.user.findViewById(R.id.resetpwd_phonenumber)).setText("13600003333");
		app.user.findViewById(R.id.resetpwd_get_verify).performClick();
		// The code is read from the server only after the send has been confirmed by toast, so it
		// is the one just issued.
		AppHost.waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) app.user.findViewById(R.id.resetpwd_verify)).setText(AppHost.server().lastCode("13600003333"));
		((EditText) app.user.findViewById(R.id.resetpwd_password)).setText("remembered");
		app.user.findViewById(R.id.resetpwdButton).performClick();
		AppHost.waitFor(() -> "密码已重置，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppHost.server().store().checkPassword(user, "remembered"));

		((EditText) app.user.findViewById(R.id.login_username)).setText("13600003333");
		((EditText) app.user.findViewById(R.id.login_password)).setText("remembered");
		// The login fields are looked up on the same activity the reset ran on, without opening
		// another screen.
		app.user.findViewById(R.id.login_login).performClick();
		NavigatorActivity main = app.signedIn();
		assertFalse(main.isFinishing());
		assertEquals(user.id, AdotApplication.getPreferences().getString("DserId", ""));
	}
}
