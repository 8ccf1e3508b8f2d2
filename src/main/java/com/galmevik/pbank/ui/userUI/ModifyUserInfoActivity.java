/*
 * Shows the signed-in user's profile rows and lets the user change the avatar, nickname, sex, age
 * group and invite code through dialogs. All displayed data comes from userInfo. The dialog
 * listeners are given this activity, and refreshViews redraws every row from userInfo. Changing
 * the avatar takes up to three activity results in turn: album (100) or camera (200), then crop
 * (300). The crop result is uploaded on a background thread while progressDialog shows.
 * startUpdateTask and submitInviteCode each cancel their previous request before sending a new
 * one, and the logout row clears the stored login state.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.ui.widget.FriendShowTipLayout;
import com.galmevik.pbank.util.AppConstants;
import com.galmevik.pbank.util.ImageLoader;
import com.galmevik.pbank.http.RequestTask;

import java.io.File;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView avatarView;
    TextView nicknameText;
    TextView sexText;
    TextView ageText;
    TextView cbidText;
    TextView phoneText;
    TextView joinTimeText;
    TextView inviteCodeText;
    LinearLayout iconLayout;
    LinearLayout nicknameLayout;
    LinearLayout sexLayout;
    LinearLayout ageLayout;
    LinearLayout cbidLayout;
    LinearLayout phoneLayout;
    LinearLayout joinTimeLayout;
    LinearLayout inviteCodeLayout;
    LinearLayout logoutLayout;
    AlertDialog alertDialog;
    Dialog progressDialog;
    View contentView;
    /**
     * Holds the most recently started update so the next startUpdateTask can cancel it; null until
     * the first start.
     */
    UpdateUserInfoTask updateTask;
    /**
     * Last invite-code request, kept so submitInviteCode can cancel it before sending again; null
     * until the first submit.
     */
    RequestTask inviteCodeTask;
    private String pageTitle = "个人信息";
    /**
     * Built once, when the activity object is created, from the profile JSON UserManager holds at
     * that moment; dialogs change this object and refreshViews reads it.
     */
    InviteInfo userInfo = new InviteInfo(UserManager.getInstance().userProfile.json);

    /**
     * Call after any change to userInfo to redraw all rows. Sex must not be null, because equals
     * is called on it. Any value other than SEX_MALE or SEX_FEMALE is shown as "保密".
     */
    final void refreshViews() {
        nicknameText.setText(userInfo.NickName);
        if(userInfo.Sex.equals(InviteInfo.SEX_MALE)){
            sexText.setText("男");
        }else if(userInfo.Sex.equals(InviteInfo.SEX_FEMALE)){
            sexText.setText("女");
        }else {
            sexText.setText("保密");
        }
        ageText.setText(userInfo.AgeGroup);
        cbidText.setText(userInfo.CbId);
        phoneText.setText(userInfo.PhoneNumber);
        joinTimeText.setText(userInfo.RegisterTime);
        inviteCodeText.setText(userInfo.InviteCode);
    }

    /**
     * The caller gets a result because finish below always sets RESULT_OK, including on the logout
     * path.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, ModifyUserInfoActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    // 裁剪图片
    private static void startCrop(Context context, Uri uri) {
        // Asks an external crop activity for a square 1:1 crop scaled to 180x180 and, through
        // return-data, for the bitmap in the result intent; request code 300 brings it back to
        // onActivityResult. context must be an Activity or the cast throws ClassCastException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, 300);
    }

    /**
     * Fills an adapter with AppConstants.ageGroups in array order, so the index a tap delivers to
     * SelectItemListener matches the array. The dialog is kept in alertDialog so onDestroy can
     * dismiss it.
     */
    private void showAgePicker() {
        SelectItemListener listener = new SelectItemListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ModifyUserInfoActivity.this,
                R.layout.item_text);
        for (int i = 0; i < AppConstants.ageGroups.length; i++) {
            String ageGroup = AppConstants.ageGroups[i];
            dataAdapter.add(ageGroup);
        }
        alertDialog = new AlertDialog.Builder(this).setTitle("年龄").setAdapter(dataAdapter, listener)
                .setNegativeButton("取消", new NoOpClickListener(this)).create();
        alertDialog.show();
    }

    // restarts the user info update task, cancelling a running one
    final void startUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        updateTask = new UpdateUserInfoTask(this);
        updateTask.execute();
    }

    // sends the current invite code, cancelling a running request
    final void submitInviteCode() {
        String url = ApiRequests.updateInviteCodeUrl;
        // The request carries userInfo.InviteCode as it stands now, so the new code must be stored
        // there before this is called.
        String requestJSON = ApiRequests.inviteCodeRequest(userInfo.InviteCode);
        ProfileUpdateCallback cb = new ProfileUpdateCallback(this);
        if (inviteCodeTask != null) {
            inviteCodeTask.cancel(true);
        }
        inviteCodeTask = new RequestTask();
        inviteCodeTask.execute(url, requestJSON, cb);
    }

    /**
     * Overridden so every exit through finish reports RESULT_OK to the activity that called start.
     */
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 读取相册缩放图片
        if (requestCode == 100) {
            // Album (100): resultCode is not checked, only a null intent stops the chain;
            // otherwise the picked image URI goes to cropping.
            if (intent != null) {
                startCrop(this, intent.getData());
            }
            // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Camera (200): the photo is read from a fixed file in the external storage root. If
            // the camera was cancelled or that file does not exist, nothing happens.
            File f = new File(Environment.getExternalStorageDirectory() + "/preview_anim.png");
            Uri uri = null;
            if (f.exists()) {
                uri = Uri.fromFile(f);
                startCrop(this, uri);
            }
            // 处理结果
        } else if (requestCode == 300) {
            // Crop (300): the returned intent is handed to AvatarUploadTask on a plain thread.
            // progressDialog must exist, which onCreate guarantees, and cancelling it runs
            // CancelTasksListener.
            if (intent != null) {
                progressDialog.show();
                new Thread(new AvatarUploadTask(this, intent)).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each editable row builds its own dialog and stores it in alertDialog, replacing the
        // earlier reference, so onDestroy dismisses only the latest one.
        if (v == iconLayout) {
            // show dialog to choose the photo source
            new AlertDialog.Builder(this).setTitle("请选择照片来源")
                    .setNegativeButton("相册", new AlbumListener(this, this))
                    .setPositiveButton("拍照", new CameraListener(this, this)).show();

        } else if (v == nicknameLayout) {
            // The nickname editor is prefilled with the current value; EditTextSaveListener
            // receives the EditText and reads it when the user confirms.
            View content = this.getLayoutInflater().inflate(R.layout.view_edittext_layout, null);
            EditText edittext = (EditText) content.findViewById(R.id.view_etext);
            edittext.setText(userInfo.NickName);
            alertDialog = new AlertDialog.Builder(this).setTitle("昵称").setView(content)
                    .setPositiveButton("确定", new EditTextSaveListener(this, edittext))
                    .setNegativeButton("取消", new AlertDismissListener(this)).create();
            alertDialog.show();

        } else if (v == sexLayout) {
            // show dialog of choose sex
            View view = this.getLayoutInflater().inflate(R.layout.dialog_checksex_layout, null);
            RadioGroup genderChoice = (RadioGroup) view.findViewById(R.id.radioGroup);
            RadioButton maleRadio = (RadioButton) view.findViewById(R.id.radioMale);
            RadioButton femaleRadio = (RadioButton) view.findViewById(R.id.radioFemale);
            // Sex is compared against the literal codes "1" and "2" here; any other value leaves
            // both radios unchecked, and a null Sex throws.
            if(userInfo.Sex.equals("1")){
                maleRadio.setChecked(true);
            }else if(userInfo.Sex.equals("2")){
                femaleRadio.setChecked(true);
            }
            alertDialog = new AlertDialog.Builder(this).setTitle("性别").setView(view)
                    .setPositiveButton("确定", new GenderChoiceListener(this, genderChoice))
                    .setNegativeButton("取消", new DialogDismissListener(this)).create();
            alertDialog.show();

        } else if (v == ageLayout) {
            // show dialog of choose age
            showAgePicker();

        }else if(v == inviteCodeLayout){
            // Same editor layout as the nickname, but confirmed through InviteCodeSaveListener.
            View content = this.getLayoutInflater().inflate(R.layout.view_edittext_layout, null);
            // Prefilled with the stored invite code, which submitInviteCode later sends from
            // userInfo.
            EditText edittext = (EditText) content.findViewById(R.id.view_etext);
            edittext.setText(userInfo.InviteCode);
            alertDialog = new AlertDialog.Builder(this).setTitle("邀请码").setView(content)
                    .setPositiveButton("确定", new InviteCodeSaveListener(this, edittext))
                    .setNegativeButton("取消", new PromptDismissListener(this)).create();
            alertDialog.show();
        } else if (v == logoutLayout) {

            // Logout resets the guide flag, the user level, the stored and in-memory user id, the
            // saved app list and the shared tip list, then closes this screen with RESULT_OK.
            LoadingActivity.guideCompleted=false;


            UserManager.getInstance().level = 0;
            // Each edit is committed on its own, synchronously. Putting a null string for AppList
            // removes that key rather than storing a value.
            AdotApplication.getPreferences().edit().putString("DserId", "").commit();
            AdotApplication.getPreferences().edit().putString("AppList", null).commit();
            UserManager.getInstance().dserId = "";
            if (FriendShowTipLayout.list != null)
                FriendShowTipLayout.list.clear();

            finish();
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        // The profile layout is inflated on its own and placed into the fragmentContainer frame of
        // the shared activity layout, so all the lookups below go through contentView.
        contentView = this.getLayoutInflater().inflate(R.layout.fragment_userinfo, null);
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.fragmentContainer);
        frameLayout.addView(contentView);
        String title = pageTitle;
        View tittleview = contentView.findViewById(R.id.tittle);
        if (tittleview != null) {
            TextView tittle = (TextView) tittleview;
            tittle.setText(title);
        }
        View backview = contentView.findViewById(R.id.back);
        if (backview != null) {
            backview.setOnClickListener(new CloseKeyboardListener(this));
        }

        avatarView = (CircleImageView) contentView.findViewById(R.id.userinfo_icon);
        iconLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_icon_layout);
        nicknameText = (TextView) contentView.findViewById(R.id.userinfo_nickname);
        nicknameLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_nickname_layout);
        sexText = (TextView) contentView.findViewById(R.id.userinfo_sex);
        sexLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_sex_layout);
        ageText = (TextView) contentView.findViewById(R.id.userinfo_age);
        ageLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_age_layout);
        cbidText = (TextView) contentView.findViewById(R.id.userinfo_cbid);
        cbidLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_cbid_layout);
        phoneText = (TextView) contentView.findViewById(R.id.userinfo_phonenumber);
        phoneLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_phonenumber_layout);
        joinTimeText = (TextView) contentView.findViewById(R.id.userinfo_jointime);
        joinTimeLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_jointime_layout);
        inviteCodeText = (TextView) contentView.findViewById(R.id.userinfo_inviteCode);
        inviteCodeLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_inviteCode_layout);
        logoutLayout = (LinearLayout) contentView.findViewById(R.id.userinfo_logout_layout);

        ImageLoader.setUserIcon(avatarView, userInfo.Sex, userInfo.IconUrl);

        // Must run after all the findViewById calls above, because refreshViews writes into those
        // TextViews.
        refreshViews();

        // Only these six rows react to taps; the cbid, phone and join-time rows are display-only.
        iconLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // One progress dialog is created here and reused by every crop upload. Touching outside
        // the dialog does not dismiss it, but the back key still cancels it and so runs
        // CancelTasksListener.
        progressDialog = new Dialog(ModifyUserInfoActivity.this);
        // requestFeature has to come before setContentView on the same window, or Android throws.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(this));
        progressDialog.setCanceledOnTouchOutside(false);
        OnCancelListener cancelLs = new CancelTasksListener(this);
        progressDialog.setOnCancelListener(cancelLs);
    }

    public void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs that may still be showing so their windows don't outlive the activity.
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        if(null != progressDialog) {
            progressDialog.dismiss();
        }
    }


}
