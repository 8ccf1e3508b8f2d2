/*
 * Tries a wrong and then the right password on the login screen, then starts a new process to
 * check that the saved phone number signs the same user in without showing the login screen again.
 * Between the two it checks that the phone number is stored in the preferences and the password is
 * not.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void aWrongPasswordShowsTheServersErrorTheRightOneSignsInAndIsRemembered() {
		// The account must exist on the server before the app starts, so the login goes against
		// it.
		Store.User user = SignedIn.user("13700002222", "right-pw");
		LoggedOut app = LoggedOut.start();
		EditText phone = (EditText) app.user.findViewById(R.id.login_username);
		EditText password = (EditText) app.user.findViewById(R.id.login_password);
		phone.setText("13700002222");
		password.setText("wrong-pw");
		app.user.findViewById(R.id.login_login).performClick();
		// The toast shows the server's own error text for the wrong password.
		AppHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.user.isFinishing());

		password.setText("right-pw");
		app.user.findViewById(R.id.login_login).performClick();
		NavigatorActivity main = app.signedIn();
		assertFalse(main.isFinishing());
		// the phone is remembered, the password is not kept on the device
		assertEquals("13700002222", UserManager.getSavedUser());
		// Checks every stored preference value, so the password must not appear under any key.
		assertFalse(AdotApplication.getPreferences().getAll().containsValue("right-pw"));

		// Starts afresh with a new process while the preferences keep the saved phone number.
		SignedIn.newProcess();
		NavigatorActivity again = (NavigatorActivity) AppHost.launch();
		Activity loading = AppHost.next(again);
		AppHost.waitFor(loading::isFinishing);
		// null here means loading ended without opening the login screen.
		assertNull(AppHost.next(loading));
		AppHost.returnResult(loading, again);
		assertFalse(again.isFinishing());
		// The session belongs to the same account that signed in before the restart.
		assertEquals(user.id, UserManager.getInstance().dserId);
	}
}
