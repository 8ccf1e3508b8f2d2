/*
 * Runs the app's launch screen. On early runs it fills a ScrollLayout with guide pages ending in a
 * start page that estimates yearly earnings from free storage; otherwise it goes straight to
 * checkLoginAndProceed. That method sends logged-out users to UserActivity, whose result comes
 * back through onActivityResult to retry or finish. For logged-in users it starts the reward
 * loader thread and records the app version. finish reports RESULT_OK and marks the guide as shown
 * only when guideCompleted is set.
 */
package com.galmevik.pbank.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.ui.widget.ScrollLayout;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.StorageUtils;

public class LoadingActivity extends BaseActivity {

	/**
	 * The guide shows while the value stored under this key is below 5. finish writes 5 once the
	 * guide is completed, so later launches skip it.
	 */
	public static String guideShownKey = "isSHOWGUID";
	public static int loadingRequestCode = 1002;
	Integer counter = 0;
	Integer stage;
	// The loaders lock this while they count, since counter++ puts a new Integer in counter.
	final Object counterLock = new Object();
	public Handler handler = new LoadingHandler(this);
	ScrollLayout guideLayout;
	Button startButton;
	public static volatile boolean guideCompleted = false;

	private static final int[] guideImages = { R.drawable.hd1, R.drawable.hd2,
			R.drawable.hd3, R.drawable.hd4 };

	final void checkLoginAndProceed() {
		if(!UserManager.getInstance().isLoggedIn()) {
			UserActivity.start(this, UserActivity.REQUEST_CODE_USER);
			return;
		} 
		// stage is set before the thread starts, so the new thread sees 7 from its start.
		stage = 7;
		new Thread(new RewardLoadRunnable(this)).start();
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the first recorded version is kept, and later launches leave it unchanged. An empty
		// name is stored if the package lookup failed.
		if (AdotApplication.getPreferences().getString("versionName", null) == null) {
			AdotApplication.getPreferences().edit()
					.putString("versionName", versionName).commit();
		}
	}
	
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LoadingActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		if (LoadingActivity.guideCompleted) {
			this.setResult(Activity.RESULT_OK);
			AdotApplication.setPreferenceInt(LoadingActivity.guideShownKey, 5);
		} else {
			this.setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever request code returns, login state alone decides: a successful login resumes the
		// flow, otherwise the screen closes.
		if (UserManager.getInstance().isLoggedIn()) {
			checkLoginAndProceed();
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading_layout);

		if (AdotApplication.getPreferenceInt(guideShownKey, 0) < 5) {

			guideLayout = (ScrollLayout) findViewById(R.id.loading_helpview);
			guideLayout.setVisibility(View.VISIBLE);

			// The last slot gets the inflated start page instead of an image, so the layout always
			// ends with the start button.
			for (int i = 0; i < guideImages.length; ++i) {
				if (i == guideImages.length - 1) {
					View lastView = getLayoutInflater().inflate(
							R.layout.layout_guid_lastview, null);
					startButton = (Button) lastView
							.findViewById(R.id.guid_btn);
					TextView tipView = (TextView) lastView
							.findViewById(R.id.guid_tip);
					TextView incomeView = (TextView) lastView
							.findViewById(R.id.guid_nianincome);
					// Example: a free size of 1,019,430,400 divides to 20, and 20 × 0.03 × 365
					// gives 219 after the int cast.
					int income = (int) (StorageUtils.getAvailableStorageSize()
							/ 50971520L * 0.03 * 365);
					incomeView.setText(DeviceUtils.formatWithCommas(income
							+ ""));
					tipView.setText("你的手机每年能赚"
							+ DeviceUtils.formatWithCommas(income + "")
							+ "元，\n" + "邀请好友相助，还能赚翻天，\n"
							+ "存吧就是你的手机银行，还等什么!");
					startButton.setOnClickListener(new GuideStartClickListener(this));
					guideLayout.addView(lastView);
				} else {
					ImageView image = new ImageView(this);
					image.setBackgroundResource(guideImages[i]);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					guideLayout.addView(image);
				}
			}

		} else {
			checkLoginAndProceed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish, so the result code and guide preference are set
		// the same way as on a normal exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Each loader is built once per activity instance and keeps a reference to this activity.
	 */
	Runnable installedAppsLoader = new InstalledAppsLoadRunnable(this);

	Runnable myInfoLoader = new MyInfoLoadRunnable(this);

	Runnable awardAdsLoader = new AwardAdsLoadRunnable(this);

	Runnable friendListLoader = new FriendListLoadRunnable(this);

	Runnable pollingConfigLoader = new LoadPollingConfigTask(this);

	Runnable appListLoader = new AppListLoadRunnable(this);

	Runnable updateInfoLoader = new UpdateInfoLoadRunnable(this);

}
