/*
 * Drives the update flow from end to end. The in-process backend offers a newer version, which
 * shows in a dialog after sign-in. The downloaded package goes to the system installer. Once the
 * update is forced, leaving the version screen ends the process. installed() polls for the
 * installer intent and checks where the package was saved.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.VersionCheckActivity;
import com.galmevik.pbank.util.StorageUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
	@Test
	public void aNewerVersionIsShownAfterLoadingAndOnTheVersionScreenDownloadedForTheInstallerAndAForcedOneExits()
			throws Exception {
		// The backend's upgrade reply is built from these properties, and they are set before
		// launch because the prompt appears once the home screen loads.
		System.setProperty("backend.version", "1.1");
		System.setProperty("backend.introduce", "<p>新增我的财富明细</p>");
		NavigatorActivity main = SignedIn.launch(SignedIn.user("13800004001", "secret1"));
		// This is the package as the server serves it, so each download can be compared against it
		// byte for byte.
		byte[] update = new URL(AppHost.server().url() + "/files/update/pbank-1.1.apk").openStream().readAllBytes();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("新版本:1.1") && texts.contains("新增我的财富明细"));
		dialog.findViewById(R.id.updata_download).performClick();
		assertArrayEquals(update, Files.readAllBytes(installed()));

		// The server now forces the update: the version screen lets the user leave only by ending the app.
		System.setProperty("backend.force", "1");
		// The top user button opens the user center, and its version entry opens the version
		// screen.
		main.findViewById(R.id.navigator_fragment_top_user).performClick();
		Activity center = AppHost.next(main);
		center.findViewById(R.id.center_banben).performClick();
		VersionCheckActivity version = AppHost.next(center);
		TextView button = version.findViewById(R.id.version_download);
		// Waits until the check's reply has set the download label on the button.
		AppHost.waitFor(() -> button.getText().toString().equals("下载更新"));
		texts = AppHost.texts(version.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("最新版本:1.1") && texts.contains("新增我的财富明细"));
		button.performClick();
		assertArrayEquals(update, Files.readAllBytes(installed()));
		// With the update forced, back ends the app instead of closing the screen, and exits
		// catches the System.exit.
		assertTrue(AppHost.exits(() -> version.findViewById(R.id.back).performClick()));
		assertTrue(main.isFinishing() && center.isFinishing() && version.isFinishing());
	}

	/** The package that the app hands to the system's installer next, downloaded to the app's download folder. */
	private static java.nio.file.Path installed() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] install = new Intent[1];
		// Polls the started activities and drops any that are not ACTION_VIEW; the one-element
		// array carries the match out of the lambda.
		AppHost.waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The file is saved as the package name, an underscore and the version, in the storage
		// download folder.
		assertEquals(new File(StorageUtils.getDownloadDir(), "com.galmevik.pbank_1.1.apk"), apk);
		return apk.toPath();
	}
}
