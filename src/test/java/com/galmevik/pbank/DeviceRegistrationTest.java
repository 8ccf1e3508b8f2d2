/*
 * Checks that the first launch registers the device with the server under the id the app keeps in
 * system settings, with channel 1 and the phone's model. A launch in a new process then makes no
 * second registration.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.galmevik.pbank.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
	@Test
	public void theFirstStartRegistersTheDeviceAndLaterStartsDoNot() {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13400005555", "pw");
		SignedIn.launch(user);
		String imei = Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), "appBankDeviceId");
		// The app notes the registration once the stand-in has answered it.
		AppHost.waitFor(() -> AdotApplication.getPreferences().getBoolean("deviceRegister", false));
		Store.Device device = store.device(imei);
		assertEquals("1", device.channelId);
		assertEquals(android.os.Build.MODEL, device.mobileInfo.optString("Model"));

		SignedIn.newProcess();
		SignedIn.launch(user);
		// The count staying at 1 shows the launch in the new process made no registration call.
		assertEquals(1, device.registrations);
	}
}
