/*
 * Screen that shows the installed version name and checks for an update. onCreate builds the views
 * and a spinner dialog. It then either parses the cached config JSON from UserManager or posts an
 * upgrade request handled by VersionCheckCallback. The fields filled by parseVersionInfo are
 * shared by showVersionInfo, startDownload and finish. startDownload queues an APK download with
 * two listeners, and a Force value of "1" makes finish call AdotApplication.exitApp.
 */
package com.galmevik.pbank.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.util.StorageUtils;
import com.downloader.core.DownloadManager;
import com.downloader.core.DownloadNotificationListener;
import com.downloader.core.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckActivity extends BaseActivity {

	/**
	 * Stays empty if the package lookup fails, so the label then shows no version.
	 */
	String currentVersion = "";
	TextView versionInfoView;
	TextView nowVersionView;
	TextView upgradeVersionView;
	TextView expAwardView;
	Button downloadButton;
	LinearLayout awardLayout;
	Dialog progressDialog;
	String gold;
	
	String introduce;
	String experience;
	String downloadUrl;

	String latestVersion;
	/**
	 * Only the exact string "1" triggers the exit in finish; parseVersionInfo resets it to "0"
	 * when the key is absent.
	 */
	String force = "0";
	
	/**
	 * Holds the most recent request started by checkVersion.
	 */
	RequestTask checkTask;
	
	/**
	 * Always puts false under "extra", so onCreate takes the network-check path rather than
	 * reading the cached config.
	 */
	public static void start(Context context, boolean forTest) {
		Intent intent = new Intent(context, VersionCheckActivity.class);
		intent.putExtra("extra", false);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_layout);
		
		View title = this.findViewById(R.id.tittle);
		if (title != null)
			((TextView) title).setText("版本更新");
		View back = this.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new VersionCheckFinishListener(this));
		}
		
		versionInfoView = (TextView) findViewById(R.id.version_info);
		nowVersionView = (TextView) findViewById(R.id.version_nowversion);
		upgradeVersionView = (TextView) findViewById(R.id.version_upgradversion);
		expAwardView = (TextView) findViewById(R.id.version_expaward);
		downloadButton = (Button) findViewById(R.id.version_download);
		awardLayout = (LinearLayout) findViewById(R.id.version_awardlayout);
		
		try {
			// Reads this app's own versionName; NameNotFoundException is printed and leaves
			// currentVersion empty.
			PackageInfo pkInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			currentVersion = pkInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		nowVersionView.setText("当前版本:"+ currentVersion);
		// Until an update is shown, the award row stays hidden and the button reads as a check
		// action.
		awardLayout.setVisibility(View.GONE);
		downloadButton.setText("检查更新");

		
		downloadButton.setOnClickListener(new UpdateClickListener(this));
		
		progressDialog = new Dialog(this);
		// requestFeature must come before setContentView, or Android throws once content has been
		// added.
		progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(new ProgressBar(this));
		progressDialog.setCanceledOnTouchOutside(false);
		// Taps outside the dialog do not dismiss it, while a back-press cancel goes to
		// VersionCancelListener.
		progressDialog.setOnCancelListener(new VersionCancelListener(this));
		
		// With the extra true, the cached config is parsed and shown as an update at once; with it
		// false, the server is queried.
		if (this.getIntent().getBooleanExtra("extra", false)) { 
			parseVersionInfo(UserManager.getInstance().configJson);
			showVersionInfo(true);
		} else {
			checkVersion();
		}
	}
	
	void checkVersion() {
		// The spinner is shown first, then RequestTask posts the body built by ApiRequests to the
		// upgrade URL with VersionCheckCallback receiving the result.
		progressDialog.show();
		
		String url = ApiRequests.upgradeUrl;
		String postBody = ApiRequests.upgradeRequest();
		VersionCheckCallback callback = new VersionCheckCallback(this);
		checkTask = new RequestTask();
		checkTask.execute(url, postBody, callback);
	}

	void showVersionInfo(Boolean isUpdate) {
		// True fills in the release notes rendered from HTML, both version labels, the experience
		// award and the download text. False only shows the up-to-date message, centred.
		if (isUpdate) {
			CharSequence versionText = Html.fromHtml(introduce);
			versionInfoView.setText(versionText);
			versionInfoView.setGravity(Gravity.LEFT);
			
			nowVersionView.setText("当前版本:" + currentVersion);
			upgradeVersionView.setText("最新版本:" + latestVersion);
			awardLayout.setVisibility(View.VISIBLE);
			expAwardView.setText(experience);
			downloadButton.setText("下载更新");
		} else {
			versionInfoView.setText("当前已是最新版本");
			versionInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	
	/**
	 * Input that does not parse as JSON leaves every field unchanged. Otherwise each missing key
	 * falls back on its own, to "" or, for Force, to "0". For example, {"Version":"2.1"} gives
	 * latestVersion "2.1", force "0" and downloadUrl "". Gold gets a coin suffix appended, so a
	 * value of 50 becomes "50" plus the suffix.
	 */
	void parseVersionInfo(String s) {
		JSONObject json = null;
		try {
			json = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (json != null) {
			try {
				gold = json.getString("Gold") + "金币";
			} catch (JSONException e) {
				gold = "";
			}
			
			try {
				force = json.getString("Force");
			} catch (JSONException e) {
				force = "0";
			}
			
			try {
				latestVersion = json.getString("Version");
			} catch (JSONException e) {
				latestVersion = "";
			}
			
			try {
				downloadUrl = json.getString("DownloadUrl");
			} catch (JSONException e) {
				downloadUrl = "";
			}
			
			try {
				introduce = json.getString("Introduce");
			} catch (JSONException e) {
				introduce = "";
			}
			
			try {
				experience = json.getString("Experience") + "";
			} catch (JSONException e) {
				experience = "";
			}
		}
	}

	/**
	 * Does nothing when downloadUrl is empty. Otherwise the task saves to the storage download
	 * directory under the name package_version.apk; for example, version 2.1 gives
	 * "<package>_2.1.apk". The notification and VersionDownloadCallback listeners are added before
	 * start or resume, so they are attached when the task runs.
	 */
	static void startDownload(VersionCheckActivity activity) {
		if (!TextUtils.isEmpty(activity.downloadUrl)) {
			DownloadTask task = new DownloadTask(activity.downloadUrl, StorageUtils.getDownloadDir(),
					activity.getPackageName() + "_" + activity.latestVersion + ".apk",
					activity.getResources().getString(R.string.appname),
					"file:///android_asset/ic_launcher.png", 0, activity.getPackageName());
			DownloadManager.getInstance(activity).addListener(task, new DownloadNotificationListener(activity, task));
			DownloadManager.getInstance(activity).addListener(task, new VersionDownloadCallback(activity));
			// an already known task is resumed, otherwise a new one is added
			if (DownloadManager.getInstance(activity).hasTask(task)) {
				DownloadManager.getInstance(activity).resume(task);
			} else {
				DownloadManager.getInstance(activity).start(task);
			}
			Toast.makeText(activity, "开始下载", 1000).show();
		}
	}

	@Override
	public void finish() {
		// super.finish runs first, so the screen closes in every case; with Force "1" the whole
		// app then exits as well.
		super.finish();
		if (force.equals("1")) {
			AdotApplication.exitApp();
		}
	}
}
