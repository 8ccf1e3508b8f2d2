/*
 * Checks that when the system's download manager reports a finished download, the app hands the
 * file to the package installer. The handover is a view intent carrying the APK MIME type and the
 * file's URI. The download is set up by hand: a small file is written where the request points,
 * the request is enqueued and marked successful, and the completion broadcast is sent with its id.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galmevik.pbank.start.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteTest {
	@Test
	public void aCompletedDownloadIsHandedToTheInstaller() throws Exception {
		AppHost.launch();
		Application app = RuntimeEnvironment.getApplication();
		// the system's download manager has fetched an APK into the phone's downloads
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"org.example.pbank.memo.apk");
		apk.getParentFile().mkdirs();
		// A few bytes are enough, since the asserts check only the file's location, not its
		// content.
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(AppHost.server().url() + "/files/org.example.pbank.memo.apk"));
		request.setDestinationUri(Uri.fromFile(apk));
		long id = downloads.enqueue(request);
		((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Activities started during launch are cleared, so the next started activity read below is
		// the installer's.
		shadowOf(app).clearNextStartedActivities();

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling runs the broadcast's handling on the main looper before the started intent is
		// read.
		AppHost.idle();

		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(apk), installer.getData());
	}
}
