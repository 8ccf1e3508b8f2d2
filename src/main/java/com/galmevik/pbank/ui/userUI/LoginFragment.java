/*
 * Shows the sign-in screen and runs three ways of logging in. Phone and password go out under
 * request code 100; onResult reads the reply, saves the login and closes the activity. QQ sign-in
 * runs through qqListener, which fills openId and qqUserInfo and shows progressDialog while the
 * profile is fetched. WeChat sign-in starts an activity under code 60001, and when it returns the
 * activity closes if a login was saved.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();

    private TextView registerView;
    private Button loginButton;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView resetPwdView;
    private View qqLoginButton;
    private View wxLoginButton;
    private String title = "登录";
    /**
     * Built in onCreateView; the QQ listeners show and dismiss it, so the view must exist before
     * any QQ callback arrives.
     */
    Dialog progressDialog;
    /**
     * Set by QqLoginListener from the QQ auth reply and read when the register request is built.
     */
    String openId;
    UserInfo qqUserInfo = null;
    /**
     * Passed to ShareHelper.loginQq and to Tencent.onActivityResultData, so QQ replies from either
     * path reach the same listener.
     */
    private QqLoginBaseListener qqListener = new QqLoginListener(this);

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onResult(int requestType, int requestCode, HttpResult result) {
        super.onResult(requestType, requestCode, result);
        if (requestCode == 100) {
            try {
                JSONObject json = new JSONObject(result.htmlContents);
                // A missing Error or UserId key throws JSONException, which is only printed, so no
                // toast or navigation happens.
                String error = json.getString("Error");
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                String uid = json.getString("UserId");
                // Stores the texts currently in the two fields along with the returned user id.
                UserManager.getInstance().saveLogin(usernameInput.getText().toString(), passwordInput.getText().toString(), uid);
                // Pops the back stack through the entry named TAG, inclusive, before finishing the
                // host activity.
                getActivity().getFragmentManager().popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getActivity().finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the code passed to WXEntryActivity.startLogin below; the screen closes only if
        // that flow saved a login.
        if (requestCode == 60001) {
            // 微信登陆
            if (UserManager.getInstance().isLoggedIn()) {
                getActivity().finish();
            }
        } else {
            // QQ登陆
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    @Override
    public void onClick(View v) {
        String username;
        String password;
        if (v == registerView) {
            ((UserActivity) getActivity()).showFragment("RegisterFragment.class", true);
        } else if (v == loginButton) {
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            // Username is checked before password, so when both are empty only the first prompt
            // appears.
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // requireNonNull fails at once if the fragment has no request manager.
                sendRequest(300, 100, new LoginRequestTask(this, Objects.requireNonNull(getRequestManager()), username, password));
            }
        } else if (v == resetPwdView) {
            ((UserActivity) getActivity()).showFragment(ResetPwdFragment.TAG, true);
        } else if (v == qqLoginButton) {
            ShareHelper.loginQq(getActivity(), qqListener);
        } else if (v == wxLoginButton) {
            // info stays null when the lookup throws NameNotFoundException, which is how a missing
            // com.tencent.mm package is detected.
            PackageInfo info = null;
            try {
                info = getActivity().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (info == null) {
                Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_LONG).show();
            } else {
                WXEntryActivity.startLogin(getActivity(), 60001, 1, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlogin, container, false);
        initTitleBar(view, title);
        registerView = view.findViewById(R.id.login_register);
        loginButton = view.findViewById(R.id.login_login);
        usernameInput = view.findViewById(R.id.login_username);
        passwordInput = view.findViewById(R.id.login_password);
        resetPwdView = view.findViewById(R.id.login_resetpwd);
        qqLoginButton = view.findViewById(R.id.login_qqlogin);
        wxLoginButton = view.findViewById(R.id.login_wxlogin);
        resetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        resetPwdView.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        // Prefills the username with the last saved user, when there is one.
        if (UserManager.getSavedUser() != null) {
            usernameInput.setText(UserManager.getSavedUser());
        }
        // The spinner dialog has no title and ignores outside touches; a back press cancels it,
        // and its cancel listener does nothing further.
        progressDialog = new Dialog(getActivity());
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(getActivity()));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new NoOpCancelListener(this));

        return view;
    }
}
