/*
 * User-center screen. It shows the cached UserManager.userProfile, or fetches it with a
 * RequestTask whose reply goes to UserInfoCallback. Menu rows open pages in UserActivity by
 * passing a fragment class name as text. Tapping the avatar opens ModifyUserInfoActivity with
 * request code 200; onActivityResult then reloads the profile, or closes the screen if the user is
 * no longer logged in. The static current field lets ItemClickListener close this activity, and
 * finish reports RESULT_OK to the caller.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.VersionCheckActivity;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.util.ImageLoader;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    public static int requestCode = 1001;
    /**
     * Set in onCreate to the latest instance; ItemClickListener finishes it when a status 0 grid
     * entry is tapped.
     */
    public static Activity current;

    Dialog loadingDialog;
    RequestTask loadTask;
    /**
     * One callback instance serves both the initial load and the reloads after profile editing.
     */
    JsonCallback userInfoCallback = new UserInfoCallback(this); // 用户信息返回回调

    CircleImageView avatarView;
    ImageView qrView;
    TextView nameView;
    TextView signView;
    TextView qrTipView;

    LinearLayout productLayout;
    LinearLayout versionLayout;
    LinearLayout levelLayout;
    LinearLayout helpLayout;
    LinearLayout exchangeLayout;
    LinearLayout wealthLayout;

    public static void start(final Activity activity, int code) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Each call builds its own RequestTask from myInfoUrl and the request body from ApiRequests,
     * and the reply reaches the given callback.
     */
    private static void loadUserInfo(JsonCallback userInfoCallback) {
        String url = ApiRequests.myInfoUrl;
        String data = ApiRequests.myInfoRequest();
        RequestTask loadTask = new RequestTask();
        loadTask.execute(url, data, userInfoCallback);
    }

    @Override
    public void finish() {
        // Every way of closing, including the back button and finishes triggered by other screens,
        // returns RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 matches the code used when the avatar opens ModifyUserInfoActivity. The result code
        // is not checked, so any return from that screen enters this branch.
        if (requestCode == 200) {
            if (UserManager.getInstance().isLoggedIn()) {
                loadUserInfo(userInfoCallback);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreate, and
        // UserActivity.startWithData receives the page as a class-name string.
        if (v == avatarView) {
            ModifyUserInfoActivity.start(this, 200);
        } else if (v == productLayout) {
            UserActivity.startWithData(this, "MyChanpinFragment.class");
        } else if (v == versionLayout) {
            VersionCheckActivity.start(this, false);
        } else if (v == levelLayout) {
            UserActivity.startWithData(this, "LevelAndExpFragment.class");
        } else if (v == helpLayout) {
            UserActivity.startWithData(this, "HelpFragment.class");
        } else if (v == exchangeLayout) {
            UserActivity.startWithData(this, "TradingcenterFragment.class");
        } else if (v == wealthLayout) {
            UserActivity.startWithData(this, "MyWealthFragment.class");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.activity_usercenter_layout);

        TextView tittle = (TextView) findViewById(R.id.tittle);
        tittle.setText("个人中心");
        findViewById(R.id.back).setOnClickListener(new FinishOnClickListener(this));

        avatarView = (CircleImageView) findViewById(R.id.center_icon);
        nameView = (TextView) findViewById(R.id.center_name);
        signView = (TextView) findViewById(R.id.center_sign);

        productLayout = (LinearLayout) findViewById(R.id.center_chanpin);
        versionLayout = (LinearLayout) findViewById(R.id.center_banben);
        levelLayout = (LinearLayout) findViewById(R.id.center_dengji);
        helpLayout = (LinearLayout) findViewById(R.id.center_bangzhu);
        exchangeLayout = (LinearLayout) findViewById(R.id.center_duihuan);
        wealthLayout = (LinearLayout) findViewById(R.id.center_caifu);

        qrView = (ImageView) findViewById(R.id.center_qr);
        qrTipView = (TextView) findViewById(R.id.center_textqr);
        qrView.setVisibility(View.GONE);
        qrTipView.setVisibility(View.GONE);
        qrTipView.setText("扫一扫二维码，下载安装我的存吧专属包，即可成为我的好友。");
        qrView.setOnLongClickListener(new QrSaveLongClickListener(this));
        
        avatarView.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        wealthLayout.setOnClickListener(this);

        // data
        if (UserManager.getInstance().userProfile == null
                || TextUtils.isEmpty(UserManager.getInstance().userProfile.CbId)) {
            // A missing profile or an empty CbId triggers a server fetch; otherwise the cached
            // profile is shown at once without a request.
            loadUserInfo(userInfoCallback);
        } else {
            showUserInfo();
        }

        // requestFeature must run before setContentView, or Android throws. The dialog shows only
        // a spinner and ignores touches outside it; a cancel, such as the back key, goes to
        // CancelLoadListener.
        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(this));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new CancelLoadListener(this));
    }

    /**
     * Requires a non-null userProfile; after filling in the avatar, name and number it starts
     * QrCodeGenerator on a new thread.
     */
    final void showUserInfo() {
        ImageLoader.setUserIcon(avatarView,
                UserManager.getInstance().userProfile.Sex,
                UserManager.getInstance().userProfile.IconUrl);
        nameView.setText(UserManager.getInstance().userProfile.NickName);
        signView.setText("存号:" + UserManager.getInstance().userProfile.CbId);

        new Thread(new QrCodeGenerator(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
