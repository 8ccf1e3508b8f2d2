/*
 * Runs the app's main screen: a title bar with avatar, download and add buttons over a bottom bar
 * of four tabs. All four tab fragments are added once into one container, and switchTab shows one
 * and hides the rest. onCreate binds the views and badges, shows a one-time guide overlay, selects
 * the home tab, starts a background registration thread and opens LoadingActivity until its guide
 * is completed. Results from the login, user-center and loading screens return through
 * onActivityResult; the loading result can open an update dialog filled by parseUpdateInfo, whose
 * download path is startUpdateDownload. Other code can reach the live screen through the static
 * instance, and can ask for a tab change through pendingSwitch and pendingTab, which onResume
 * applies.
 */
package com.galmevik.pbank.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.AppStatistics;
import com.galmevik.pbank.R;
import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;
import com.galmevik.pbank.util.StorageUtils;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.ui.userUI.UserCenterActivity;
import com.galmevik.pbank.ui.widget.CircleBadgeView;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.ui.widget.LoginRewardToast;
import com.downloader.core.DownloadManager;
import com.downloader.core.DownloadNotificationListener;
import com.downloader.core.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Set at the start of onCreate. onDestroy clears it only while it still points to this object,
     * so an older screen being destroyed cannot wipe a newer one. The login reward toast also uses
     * it as its context.
     */
    public static NavigatorActivity instance;

    private IncomeFragment cunbaFragment;
    private FindFragment findFragment;
    private AddAPPsFragment appsFragment;
    private FriendListFragment friendsFragment;
    private LinearLayout homeTabLayout;
    private LinearLayout findTabLayout;
    private LinearLayout appTabLayout;
    private LinearLayout friendTabLayout;
    private TextView cunbaLabel;
    private ImageView cunbaIcon;
    private TextView findLabel;
    private ImageView findIcon;
    private TextView appLabel;
    private ImageView appIcon;
    private TextView friendLabel;
    private ImageView friendIcon;
    private ImageView downloadButton;
    private TextView titleView;
    private ImageView addButton;
    private CircleImageView userAvatar;

    private CircleBadgeView addBadge;
    private CircleBadgeView appsBadge;
    private CircleBadgeView friendsBadge;

    /**
     * Display size in pixels, read in onCreate from the display metrics; both stay 0 until the
     * first screen is created.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Tab ids accepted by switchTab and pendingTab. Any other value matches no branch, so the
     * shown fragment stays the same and only the current tab's sort menu and styling are applied
     * again.
     */
    public static int TAB_HOME = 0;
    public static int TAB_FIND = 1;
    public static int TAB_APP = 2;
    public static int TAB_FRIEND = 3;
    /**
     * Both storage permissions are requested together, with request code 1, but onCreate asks only
     * when write access is missing.
     */
    private static String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };


    /**
     * True from onResume until onPause; refreshHome refreshes the home fragment only while this is
     * true.
     */
    private boolean resumed = false;
    /**
     * Starts at -1, which matches no tab, so the first switchTab(TAB_HOME) from onCreate always
     * runs the home branch and hides the other three fragments.
     */
    private int currentTab = -1;
    /**
     * Meant to be set together with pendingTab; onResume switches to pendingTab and then clears
     * only this flag, leaving pendingTab as it was.
     */
    public boolean pendingSwitch = false;
    public int pendingTab = -1;
    public Handler messageHandler = new NavigatorHandler(this);
    boolean exitFlag = false;
    Handler backHandler = new ExitHandler(this);
    View guideView;
    private View guideOkView;
    /**
     * Kept in a field so onDestroy can dismiss the dialog if it is still showing when the screen
     * goes away.
     */
    Dialog updateDialog;

    /**
     * Update details filled by parseUpdateInfo. forceUpdate starts as "0"; the other fields stay
     * null until a parse succeeds.
     */
    String forceUpdate = "0";
    String versionName;
    String downloadUrl;
    String introduce;
    String experience;

    /**
     * If the string is not valid JSON, the method returns and keeps every previous value.
     * Otherwise each key is read on its own, so a missing key resets only its field: "0" for Force
     * and "" for the others. Example: {"Version":"2.1"} gives versionName "2.1", forceUpdate "0"
     * and downloadUrl "", so startUpdateDownload would then do nothing.
     */
    private void parseUpdateInfo(String json) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jo == null)
            return;
        try {
            forceUpdate = jo.getString("Force");
        } catch (JSONException e) {
            forceUpdate = "0";
        }
        try {
            versionName = jo.getString("Version");
        } catch (JSONException e) {
            versionName = "";
        }
        try {
            downloadUrl = jo.getString("DownloadUrl");
        } catch (JSONException e) {
            downloadUrl = "";
        }
        try {
            introduce = jo.getString("Introduce");
        } catch (JSONException e) {
            introduce = "";
        }
        try {
            experience = jo.getString("Experience") + "";
        } catch (JSONException e) {
            experience = "";
        }
    }

    /**
     * First makes sure all four fragments exist and are in the container. If the tab actually
     * changes, it hides the other three and shows the chosen one. Then it restyles the labels,
     * icons and title to match currentTab. Each hide, show and add is committed as its own
     * transaction. Calling it with the tab already current skips the fragment work but still
     * restyles.
     */
    private void switchTab(int tabId) {
        FragmentManager fm = getSupportFragmentManager();

        // A screen recreated by Android gets its tabs back from the manager, not new ones.
        if (cunbaFragment == null) {
            cunbaFragment = (IncomeFragment) fm.findFragmentByTag("CunbarFragment.class");
            findFragment = (FindFragment) fm.findFragmentByTag("FindFragment.class");
            appsFragment = (AddAPPsFragment) fm.findFragmentByTag("AddAPPsFragment.class");
            friendsFragment = (FriendListFragment) fm.findFragmentByTag("AddFriendsFragment.class");
        }
        // Any fragment still missing after the tag lookup is created and added under the same tag.
        // Later tag lookups in refreshHome and onActivityResult depend on those tags to find the
        // home fragment.
        if (cunbaFragment == null) {
            cunbaFragment = IncomeFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.navigator_fragment_container, cunbaFragment,
                            "CunbarFragment.class").commit();
        }
        if (findFragment == null) {
            findFragment = FindFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.navigator_fragment_container, findFragment,
                            "FindFragment.class").commit();
        }
        if (appsFragment == null) {
            appsFragment = AddAPPsFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.navigator_fragment_container, appsFragment,
                            "AddAPPsFragment.class").commit();
        }
        if (friendsFragment == null) {
            friendsFragment = FriendListFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.navigator_fragment_container, friendsFragment,
                            "AddFriendsFragment.class").commit();
        }

        // The currentTab check makes a repeated tap on the same tab a no-op for the fragments. The
        // show is skipped while the home fragment is not yet added.
        if (tabId == TAB_HOME && currentTab != TAB_HOME) {
            fm.beginTransaction().hide(findFragment).commit();
            fm.beginTransaction().hide(appsFragment).commit();
            fm.beginTransaction().hide(friendsFragment).commit();
            if (cunbaFragment.isAdded()) {
                fm.beginTransaction().show(cunbaFragment).commit();
            }
            currentTab = TAB_HOME;
        } else if (tabId == TAB_FIND && currentTab != TAB_FIND) {
            // The find branch and the two below it use the same pattern: hide the other three,
            // then show the chosen fragment, or add it without a tag if isAdded is still false.
            fm.beginTransaction().hide(cunbaFragment).commit();
            fm.beginTransaction().hide(appsFragment).commit();
            fm.beginTransaction().hide(friendsFragment).commit();
            if (findFragment.isAdded()) {
                fm.beginTransaction().show(findFragment).commit();
            } else {
                fm.beginTransaction()
                        .add(R.id.navigator_fragment_container, findFragment)
                        .commit();
            }
            currentTab = TAB_FIND;
        } else if (tabId == TAB_APP && currentTab != TAB_APP) {
            fm.beginTransaction().hide(findFragment).commit();
            fm.beginTransaction().hide(cunbaFragment).commit();
            fm.beginTransaction().hide(friendsFragment).commit();
            if (appsFragment.isAdded()) {
                fm.beginTransaction().show(appsFragment).commit();
            } else {
                fm.beginTransaction()
                        .add(R.id.navigator_fragment_container, appsFragment)
                        .commit();
            }
            currentTab = TAB_APP;
        } else if (tabId == TAB_FRIEND && currentTab != TAB_FRIEND) {
            fm.beginTransaction().hide(findFragment).commit();
            fm.beginTransaction().hide(appsFragment).commit();
            fm.beginTransaction().hide(cunbaFragment).commit();
            if (friendsFragment.isAdded()) {
                fm.beginTransaction().show(friendsFragment).commit();
            } else {
                fm.beginTransaction()
                        .add(R.id.navigator_fragment_container, friendsFragment)
                        .commit();
            }
            currentTab = TAB_FRIEND;
        }

        // Updated on every call, so the friends fragment's sort menu is visible exactly while the
        // friends tab is current, including after a no-op re-selection.
        boolean isFriendTab = currentTab == TAB_FRIEND;
        friendsFragment.setSortMenuVisible(isFriendTab);

        // The current tab gets the yellow label and its pressed icon; the other three get the grey
        // label and their normal icons. The title text is set for that tab. These views must
        // already be bound, so switchTab cannot run before onCreate has found them.
        if (currentTab == TAB_HOME) {

            cunbaLabel.setTextColor(getResources().getColor(
                    R.color.text_color_yellow));
            findLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            appLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            friendLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));

            cunbaIcon.setImageResource(R.drawable.navigator_home_pressed);
            findIcon.setImageResource(R.drawable.navigator_find_normal);
            appIcon.setImageResource(R.drawable.navigator_app_normal);
            friendIcon.setImageResource(R.drawable.navigator_friend_normal);
            titleView.setText("首页");
        } else if (currentTab == TAB_FIND) {
            cunbaLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            findLabel.setTextColor(getResources().getColor(
                    R.color.text_color_yellow));
            appLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            friendLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));

            cunbaIcon.setImageResource(R.drawable.navigator_home_normal);
            findIcon.setImageResource(R.drawable.navigator_find_pressed);
            appIcon.setImageResource(R.drawable.navigator_app_normal);
            friendIcon.setImageResource(R.drawable.navigator_friend_normal);
            titleView.setText("发现");
        } else if (currentTab == TAB_APP) {
            cunbaLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            findLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            appLabel.setTextColor(getResources().getColor(
                    R.color.text_color_yellow));
            friendLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));

            cunbaIcon.setImageResource(R.drawable.navigator_home_normal);
            findIcon.setImageResource(R.drawable.navigator_find_normal);
            appIcon.setImageResource(R.drawable.navigator_app_pressed);
            friendIcon.setImageResource(R.drawable.navigator_friend_normal);
            titleView.setText("存应用");
        } else if (currentTab == TAB_FRIEND) {
            cunbaLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            findLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            appLabel.setTextColor(getResources().getColor(
                    R.color.text_color_grey3a4044));
            friendLabel.setTextColor(getResources().getColor(
                    R.color.text_color_yellow));

            cunbaIcon.setImageResource(R.drawable.navigator_home_normal);
            findIcon.setImageResource(R.drawable.navigator_find_normal);
            appIcon.setImageResource(R.drawable.navigator_app_normal);
            friendIcon.setImageResource(R.drawable.navigator_friend_pressed);
            titleView.setText("邀好友");
        }

    }

    // Downloads the new APK announced in the update info.
    static void startUpdateDownload(NavigatorActivity activity) {
        // Does nothing when downloadUrl is empty, which includes update info that had no
        // DownloadUrl key. The APK is saved in the download directory as
        // packageName_versionName.apk; for example, package a.b with version 2.1 gives
        // a.b_2.1.apk.
        if (!TextUtils.isEmpty(activity.downloadUrl)) {
            DownloadTask task = new DownloadTask(activity.downloadUrl,
                    StorageUtils.getDownloadDir(),
                    activity.getPackageName() + "_" + activity.versionName + ".apk",
                    activity.getResources().getString(R.string.appname),
                    "file:///android_asset/ic_launcher.png", 0,
                    activity.getPackageName());
            // Two listeners are attached to the same task, a download notification and
            // NavigatorDownloadCallback, and only then is the download started.
            DownloadManager.getInstance(activity).addListener(task,
                    new DownloadNotificationListener(activity, task));
            DownloadManager.getInstance(activity).addListener(task,
                    new NavigatorDownloadCallback(activity));
            DownloadManager.getInstance(activity).start(task);
            Toast.makeText(activity, "开始下载", 1000).show();
        }
    }

    public final void refreshHome() {
        // The level is pushed to AdotApplication on every call. The home refresh below runs only
        // when the tagged home fragment exists, is not hidden and the screen is resumed.
        AdotApplication.updateLevel( UserManager.getInstance().level);
        final IncomeFragment cunba = (IncomeFragment) getSupportFragmentManager()
                .findFragmentByTag("CunbarFragment.class");
        if (cunba != null && !cunba.isHidden() && resumed) {
            // runOnUiThread runs the refresh at once when called on the UI thread and posts it
            // otherwise, so this method can be called from a background thread.
            runOnUiThread(new HomeRefreshRunnable(this, cunba));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the login screen. Coming back still logged out closes the main screen. Once
        // logged in, the loading screen opens unless its guide has been completed.
        if (requestCode == UserActivity.REQUEST_CODE_USER) {
            if (!UserManager.getInstance().isLoggedIn()) {
                finish();
            } else {
                if (!LoadingActivity.guideCompleted)
                    LoadingActivity.start(this, LoadingActivity.loadingRequestCode);
            }
        } else if (requestCode == UserCenterActivity.requestCode) {
            // Result of the user center. Having logged out there sends the user to the login
            // screen; otherwise the avatar is reloaded to pick up any profile change.
            if (!UserManager.getInstance().isLoggedIn()) {
                UserActivity.start(this, UserActivity.REQUEST_CODE_USER);
            } else {
                ImageLoader.setUserIcon(userAvatar,
                        UserManager.getInstance().userProfile.Sex,
                        UserManager.getInstance().userProfile.IconUrl);
            }
        } else if (requestCode == LoadingActivity.loadingRequestCode) {
            // Result of the loading screen. Only RESULT_OK goes on to the update check, login
            // reward, avatar and home refresh; any other result code closes the main screen.
            DebugLog.flush();
            if (resultCode == RESULT_OK) {
                if (UserManager.getInstance().hasNewVersion(this)) {
                    updateDialog = new Dialog(this);
                    // requestFeature must run before setContentView further down, or Android
                    // rejects the window feature.
                    updateDialog.getWindow().requestFeature(
                            Window.FEATURE_NO_TITLE);
                    // Parsed before the views are filled because the texts below read versionName,
                    // introduce and experience.
                    parseUpdateInfo(UserManager.getInstance().configJson);
                    View view = getLayoutInflater().inflate(
                            R.layout.view_updata_layout, null);
                    TextView updata_version = (TextView) view
                            .findViewById(R.id.updata_version);
                    TextView updata_version_info = (TextView) view
                            .findViewById(R.id.updata_version_info);
                    TextView updata_exp = (TextView) view
                            .findViewById(R.id.updata_exp);
                    TextView updata_download = (TextView) view
                            .findViewById(R.id.updata_download);
                    TextView updata_close = (TextView) view
                            .findViewById(R.id.updata_close);

                    updata_version.setText("新版本:" + versionName);
                    // Introduce is rendered as HTML markup; a missing key shows as empty text.
                    updata_version_info.setText(Html.fromHtml(introduce));
                    updata_exp.setText(experience);

                    updata_download
                            .setOnClickListener(new UpdateDownloadClickListener(
                                    this));
                    updata_close.setOnClickListener(new PopupDismissListener(
                            this));

                    updateDialog.setContentView(view);
                    updateDialog.show();
                }

                // Reset to 0 after it is shown, so a later loading result does not repeat the same
                // reward.
                if (UserManager.getInstance().loginRewardExperience != 0) {
                    LoginRewardToast loginRewardToast = new LoginRewardToast(
                            instance, "登录奖励经验",
                            UserManager.getInstance().loginRewardExperience);
                    loginRewardToast.show();
                    UserManager.getInstance().loginRewardExperience = 0;
                }

                // Unlike onResume, which loads the icon whenever a profile exists, this path also
                // needs a non-empty icon URL.
                if (UserManager.getInstance().userProfile != null
                        && !TextUtils
                        .isEmpty(UserManager.getInstance().userProfile.IconUrl)) {
                    ImageLoader.setUserIcon(userAvatar,
                            UserManager.getInstance().userProfile.Sex,
                            UserManager.getInstance().userProfile.IconUrl);
                }

                final IncomeFragment cunba = (IncomeFragment) getSupportFragmentManager()
                        .findFragmentByTag("CunbarFragment.class");
                // Refreshes the home fragment whenever it exists, without the hidden and resumed
                // checks that refreshHome applies.
                if (cunba != null) {
                    runOnUiThread(new LoadedHomeRefreshRunnable(this, cunba));
                }
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab layouts map to switchTab. The add and download buttons both open UserActivity
        // with a fragment name to show. The avatar opens the user center when logged in and the
        // login screen otherwise; both results come back through onActivityResult.
        if (v == homeTabLayout) {
            switchTab(TAB_HOME);
        } else if (v == findTabLayout) {
            switchTab(TAB_FIND);
        } else if (v == appTabLayout) {
            switchTab(TAB_APP);
        } else if (v == friendTabLayout) {
            switchTab(TAB_FRIEND);

        } else if (v == addButton) {
            String data = "MyChanpinFragment.class";
            UserActivity.startWithData(this, data);

        } else if (v == userAvatar) {
            if (UserManager.getInstance().isLoggedIn()) {
                UserCenterActivity.start(this, UserCenterActivity.requestCode);
            } else {
                UserActivity.start(this, UserActivity.REQUEST_CODE_USER);
            }

        } else if (v == downloadButton) {
            String data = "TradingcenterFragment.class";
            UserActivity.startWithData(this, data);

        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_navigator_layout);
        // Static, so the size recorded by the latest created screen is what other code reads.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        cunbaLabel = (TextView) findViewById(R.id.navigator_fragment_cunba);
        findLabel = (TextView) findViewById(R.id.navigator_fragment_find);
        appLabel = (TextView) findViewById(R.id.navigator_fragment_app);
        friendLabel = (TextView) findViewById(R.id.navigator_fragment_friend);
        userAvatar = (CircleImageView) findViewById(R.id.navigator_fragment_top_user);
        downloadButton = (ImageView) findViewById(R.id.navigator_fragment_top_download);
        titleView = (TextView) findViewById(R.id.navigator_fragment_top_tittle);
        addButton = (ImageView) findViewById(R.id.navigator_fragment_add);
        cunbaIcon = (ImageView) findViewById(R.id.navigator_fragment_cunbaimg);
        findIcon = (ImageView) findViewById(R.id.navigator_fragment_findimg);
        appIcon = (ImageView) findViewById(R.id.navigator_fragment_appimg);
        friendIcon = (ImageView) findViewById(R.id.navigator_fragment_friendimg);

        homeTabLayout = (LinearLayout) findViewById(R.id.navigator_fragment_cunba_layout);
        findTabLayout = (LinearLayout) findViewById(R.id.navigator_fragment_find_layout);
        appTabLayout = (LinearLayout) findViewById(R.id.navigator_fragment_app_layout);
        friendTabLayout = (LinearLayout) findViewById(R.id.navigator_fragment_friend_layout);

        // Badge on the add button, at the top right with a 5 dp margin each way. The apps and
        // friends badges are anchored to inner layouts of their tabs.
        addBadge = new CircleBadgeView(this, addButton);
        addBadge.setBadgePosition(CircleBadgeView.POSITION_TOP_RIGHT);
        addBadge.setBadgeMargin(DeviceUtils.dip2px(this, 5.0F),
                DeviceUtils.dip2px(this, 5.0F));

        appsBadge = new CircleBadgeView(this,
                (View) findViewById(R.id.navigator_fragment_app_layout2));
        appsBadge.setBadgePosition(CircleBadgeView.POSITION_TOP_RIGHT);

        friendsBadge = new CircleBadgeView(this,
                (View) findViewById(R.id.navigator_fragment_friend_layout2));
        friendsBadge.setBadgePosition(CircleBadgeView.POSITION_TOP_RIGHT);

        guideView = findViewById(R.id.navigator_guid);
        guideOkView = findViewById(R.id.navigator_guid_ok);
        // Android 4.4 (API 19) and newer get a different guide background from older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            guideView.setBackgroundResource(R.drawable.navi_guid_19);
        } else {
            guideView.setBackgroundResource(R.drawable.navi_guid_old);
        }

        // The guide is shown while the preference isShowNaviGuid is 0, which is also its value
        // when it was never written.
        if (AdotApplication.getPreferences().getInt("isShowNaviGuid", 0) == 0)
            guideView.setVisibility(View.VISIBLE);
        else
            guideView.setVisibility(View.GONE);
        // Giving the overlay a click listener makes it clickable, so taps on it are consumed and
        // do not reach the views beneath.
        guideView.setOnClickListener(new NoOpClickListener(this));
        guideOkView.setOnClickListener(new GuideDismissListener(this));

        titleView.setText("首页");
        userAvatar.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        homeTabLayout.setOnClickListener(this);
        findTabLayout.setOnClickListener(this);
        appTabLayout.setOnClickListener(this);
        friendTabLayout.setOnClickListener(this);
        // Must come after the label, icon and title views are bound, because switchTab restyles
        // them. Since currentTab is -1, this always runs the home branch.
        switchTab(TAB_HOME);
        ShareHelper.initSdks(this);

        // registerDeviceTask is a field initializer, so it is already set by the time onCreate
        // runs, even though it is declared further down. It runs on a new thread, off the UI
        // thread.
        new Thread(registerDeviceTask).start();

        // Restored from preferences on each creation; "" when nothing was stored.
        UserManager.getInstance().dserId = AdotApplication.getPreferences()
                .getString("DserId", "");
        // The loading screen's result is handled in the LoadingActivity.loadingRequestCode branch
        // of onActivityResult.
        if (!LoadingActivity.guideCompleted)
            LoadingActivity.start(this, LoadingActivity.loadingRequestCode);

        // Only write access is checked, but both entries of PERMISSIONS are requested.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private Runnable registerDeviceTask = new RegisterDeviceTask(this);

    @Override
    public void onDestroy() {
        // Dismissing here keeps a still-open update dialog from outliving its window.
        if (updateDialog != null)
            updateDialog.dismiss();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish never runs; backHandler
        // decides what happens. The debug log is flushed first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.flush();
            backHandler.sendEmptyMessage(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, refreshHome skips the home refresh until the next onResume.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Badges are recomputed on every resume: a count above 0 shows the number, and 0 or less
        // hides the badge. The null checks let this run before the badges exist.
        int enableApps = AppStatistics.countEnabled();

        if (enableApps > 0 && addBadge != null) {
            addBadge.setText(enableApps + "");
            addBadge.show();
        } else if (addBadge != null) {
            addBadge.hide();
        }

        int queueSize = AppStatistics.sumNewFriendCounts();

        if (queueSize > 0 && friendsBadge != null) {
            friendsBadge.setText(queueSize + "");
            friendsBadge.show();
        } else if (friendsBadge != null) {
            friendsBadge.hide();
        }

        // Set before the pending tab switch below; switchTab itself does not read this flag.
        resumed = true;

        if (UserManager.getInstance().userProfile != null) {

            ImageLoader.setUserIcon(userAvatar,
                    UserManager.getInstance().userProfile.Sex,
                    UserManager.getInstance().userProfile.IconUrl);
        }
        // Applies a tab change requested while the screen was not in front. Only the flag is
        // cleared, so pendingTab keeps its last value.
        if (pendingSwitch) {
            switchTab(pendingTab);
            pendingSwitch = false;
        }
    }
}
