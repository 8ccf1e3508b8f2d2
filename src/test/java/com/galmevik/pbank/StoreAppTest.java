/*
 * Follows one app from the apps tab through store, download, install and open, checking the label
 * of its row button at each stage. Storing starts a download with a progress bar, and tapping
 * again pauses it with a partial .tmp file on external storage. Resuming finishes the download,
 * and the finished file is a full APK handed to the system installer by a view intent. Once the
 * package is reported installed to the server and the main screen resumes, the button offers to
 * open the app and launches its main activity.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StoreAppTest {
	@Test
	public void storingAnAppDownloadsItsApkWithPauseAndResumeThenInstallsAndOpensIt() throws Exception {
		Store store = AppHost.server().store();
		Store.User user = SignedIn.user("13800000002", "pw123456");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_app_layout).performClick();
		AppHost.idle();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.apps_list)).getRefreshableView();
		// The second child of the list is the row used, identified by the app name asserted below.
		View row = list.getChildAt(1);
		TextView button = (TextView) row.findViewById(R.id.itemapp_download);
		assertEquals("随手记事", ((TextView) row.findViewById(R.id.itemapp_name)).getText().toString());
		assertEquals("存吧", button.getText().toString());

		button.performClick();
		AppHost.waitFor(() -> "暂停".equals(button.getText().toString())
				&& row.findViewById(R.id.itemapp_progressbar).isShown());
		button.performClick();
		AppHost.waitFor(() -> "继续".equals(button.getText().toString()));
		File apk = new File(Environment.getExternalStorageDirectory(), "APPBank/download/org.example.pbank.memo.apk");
		File part = new File(apk.getPath() + ".tmp");
		// While paused, only part of the file is on disk under the .tmp name: more than nothing
		// and less than the full 3355443 bytes checked later.
		assertTrue(part.length() > 0 && part.length() < 3355443);
		button.performClick();
		AppHost.waitFor(() -> "安装".equals(button.getText().toString()));

		// the whole APK of the ad's size, handed to the installer
		assertEquals(3355443, apk.length());
		// The download must be a real archive: it is opened as a zip, and its AndroidManifest.xml
		// entry must name the app's package.
		try (ZipFile zip = new ZipFile(apk)) {
			String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(),
					StandardCharsets.UTF_8);
			assertTrue(manifest.contains("package=\"org.example.pbank.memo\""));
		}
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(apk), installer.getData());

		AppHost.install("org.example.pbank.memo");
		AppHost.waitFor(() -> store.storedApp(user, 101) != null); // the install was reported
		AppHost.resume(main); // back from the installer
		assertEquals("打开", button.getText().toString());
		button.performClick();
		// The open tap starts the package's main activity from main, the activity hosting the
		// list.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("org.example.pbank.memo.MainActivity", opened.getComponent().getClassName());
	}
}
