/*
 * Signs in through QQ, logs out through the profile screen, then signs in through WeChat, with
 * both providers answering from system properties and an account registered on the server for the
 * WeChat code. A second test makes the QQ session expire at once and checks that the sign-in fails
 * and its progress dialog goes away. The @After step clears every property either test sets, so
 * none carries over to later tests in the JVM.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OAuthSignInTest {
	@After
	public void clearAccounts() {
		System.clearProperty("stub.qq.openid");
		System.clearProperty("stub.qq.nickname");
		System.clearProperty("stub.qq.gender");
		System.clearProperty("stub.qq.expires_in");
		System.clearProperty("stub.wx.code");
	}

	@Test
	public void qqThenAfterLoggingOutWechatSignInThroughTheirStandIns() {
		// These properties give the QQ sign-in its openid, nickname and gender.
		System.setProperty("stub.qq.openid", "qq-openid-7");
		System.setProperty("stub.qq.nickname", "企鹅");
		System.setProperty("stub.qq.gender", "女");
		System.setProperty("stub.wx.code", "wx-code-7");
		// Registers a WeChat account on the server for code "wx-code-7", with sex 1.
		AppHost.server().wechat().account("wx-code-7", "微信小王", 1);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installs a package with WeChat's name, so the app treats the WeChat client as present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		Store store = AppHost.server().store();

		LoggedOut app = LoggedOut.start();
		app.user.findViewById(R.id.login_qqlogin).performClick();
		NavigatorActivity main = app.signedIn();
		Store.User qq = store.user(UserManager.getInstance().dserId);
		assertEquals("企鹅", qq.nickName);
		// The gender "女" is stored on the server as "2".
		assertEquals("2", qq.sex);

		// Log out through the user center's profile screen, which brings the login screen back.
		main.findViewById(R.id.navigator_fragment_top_user).performClick();
		Activity center = AppHost.next(main);
		center.findViewById(R.id.center_icon).performClick();
		Activity profile = AppHost.next(center);
		profile.findViewById(R.id.userinfo_logout_layout).performClick();
		// Logging out finishes the profile and then the user center; each result is passed down by
		// hand until main opens the login screen.
		AppHost.returnResult(profile, center);
		AppHost.returnResult(center, main);
		UserActivity login = AppHost.next(main);

		login.findViewById(R.id.login_wxlogin).performClick();
		// The request code is read before the activity is taken, because the result has to be
		// delivered under it below.
		int request = shadowOf(login).peekNextStartedActivityForResult().requestCode;
		WXEntryActivity entry = AppHost.next(login);
		// WeChat answers by starting the app's entry activity again, which is on top and singleTop.
		Intent answer = shadowOf(main).getNextStartedActivity();
		// Hands the answer to the existing entry activity as a new intent, as a singleTop activity
		// on top receives it.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(entry, answer);
		AppHost.waitFor(entry::isFinishing);
		// Android returns the result under the request code of the entry activity's start;
		// Robolectric files that code under the intent, which the answer's equal intent replaced.
		shadowOf(login).callOnActivityResult(request, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		AppHost.waitFor(login::isFinishing);
		AppHost.returnResult(login, main);
		LoadingActivity loading = AppHost.next(main);
		AppHost.waitFor(loading::isFinishing);
		AppHost.returnResult(loading, main);
		assertFalse(main.isFinishing());
		Store.User wx = store.user(UserManager.getInstance().dserId);
		// The WeChat sign-in makes a second account, not the QQ one.
		assertNotEquals(qq.id, wx.id);
		assertEquals("微信小王", wx.nickName);
		// Sex 1 from the registered WeChat account is stored as "1".
		assertEquals("1", wx.sex);
	}

	@Test
	public void aQqSessionThatHasExpiredBeforeItsProfileIsReadFailsTheSignInAndTheSpinnerGoes() {
		// An expiry of 0 makes the QQ session end before its profile can be read.
		System.setProperty("stub.qq.expires_in", "0");
		// A new process, so no saved user from earlier tests signs in on its own.
		SignedIn.newProcess();
		LoggedOut app = LoggedOut.start();
		app.user.findViewById(R.id.login_qqlogin).performClick();
		AppHost.waitFor(() -> "QQ登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must also dismiss the progress dialog, and the login screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(app.user.isFinishing());
	}
}
