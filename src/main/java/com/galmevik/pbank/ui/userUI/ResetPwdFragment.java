/*
 * Resets a password in two steps that share one click handler. The code button sends a RequestTask
 * and, on success, starts a 60-second countdown on the handler. The reset button queues a
 * RequestJob through sendRequest, and its reply comes back in onResult. onDestroyView cancels the
 * countdown, so the handler never outlives the view's buttons.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.http.RequestJob;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets the password of a phone number with a verification code. The code is requested with type
 * 2 (register uses 1); the reset goes out as request 301, which UserActivity hands back to
 * onResult.
 */
public final class ResetPwdFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ResetPwdFragment.class.getSimpleName();

    private String title = "找回密码";
    private EditText phoneInput;
    private EditText verifyInput;
    private EditText passwordInput;
    private Button getCodeButton;
    private Button resetButton;
    /**
     * Seconds left before the code can be requested again. The countdown sets it to 60, and
     * countdownTask lowers it by one each second.
     */
    private int remainingSeconds = 0;
    /**
     * The countdown runs on the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();

    /** Counts the code button down once a second, like the register screen does. */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is tested. From 60, the button shows "59秒重发" down
            // to "1秒重发", and the 60th run reaches 0 and re-enables the button about 60 seconds
            // after the code arrived.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                getCodeButton.setText(remainingSeconds + "秒重发");
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };

    public static ResetPwdFragment newInstance() {
        Bundle args = new Bundle();
        ResetPwdFragment fragment = new ResetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onResult(int requestType, int requestCode, HttpResult result) {
        super.onResult(requestType, requestCode, result);
        // Only request code 101 is handled here, which is the reset request sent from onClick. Any
        // other code goes to the base class only.
        if (requestCode == 101) {
            try {
                // A body that is not JSON, or has no "Error" key, throws. It is only logged, so
                // the user sees no message and stays on this screen.
                JSONObject json = new JSONObject(result.htmlContents);
                String error = json.getString("Error");
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "密码已重置，请重新登录", Toast.LENGTH_SHORT).show();
                // Back to the login screen below this one.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneInput.getText().toString();
        // The check runs before either button's action and tests only the length, exactly 11
        // characters, not that they are digits.
        if (phone.length() != 11) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (v == getCodeButton) {
            // Disabled while the request runs to prevent duplicate code requests. It is re-enabled
            // on error or when the countdown ends.
            getCodeButton.setText("获取中...");
            getCodeButton.setEnabled(false);
            String url = ApiRequests.requestIdentificationCodeUrl;
            String requestDatas = ApiRequests.phoneTypeRequest(phone, 2);
            new RequestTask().execute(url, requestDatas, new JsonCallback() {
                @Override
                public void onJsonResult(int resultCode, JSONObject json) {
                    // A null reply or a missing "Error" key both yield the failure text. Only a
                    // present, empty "Error" counts as success.
                    String error = json == null ? "获取验证码失败" : json.optString("Error", "获取验证码失败");
                    // Once the fragment is detached, nothing is shown and no countdown starts.
                    if (getActivity() == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        getCodeButton.setText("获取验证码");
                        getCodeButton.setEnabled(true);
                    } else {
                        Toast.makeText(getActivity(), "验证码已下发", Toast.LENGTH_SHORT).show();
                        // The first text is set here, and countdownTask takes over one second
                        // later.
                        remainingSeconds = 60;
                        getCodeButton.setText(remainingSeconds + "秒重发");
                        handler.postDelayed(countdownTask, 1000);
                    }
                }
            });
        } else if (v == resetButton) {
            final String code = verifyInput.getText().toString();
            final String password = passwordInput.getText().toString();
            // Inputs are checked in order: code first, then password. The first empty one shows
            // its toast and nothing is sent. Neither input has any rule beyond being non-empty.
            if (code.length() == 0) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (password.length() == 0) {
                Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
            } else {
                // 301 is the request type and 101 the request code that onResult matches.
                sendRequest(301, 101, new RequestJob(getRequestManager()) {
                    @Override
                    public HttpResult process(HttpResult result) {
                        // Argument order is phone, new password, verification code.
                        return HttpUtils.httpPostWithDefaultTimeout(ApiRequests.resetPasswdUrl,
                                ApiRequests.verifyRequest(phone, password, code), null);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userresetpwd, container, false);
        initTitleBar(view, title);
        phoneInput = (EditText) view.findViewById(R.id.resetpwd_phonenumber);
        verifyInput = (EditText) view.findViewById(R.id.resetpwd_verify);
        passwordInput = (EditText) view.findViewById(R.id.resetpwd_password);
        getCodeButton = (Button) view.findViewById(R.id.resetpwd_get_verify);
        resetButton = (Button) view.findViewById(R.id.resetpwdButton);
        // Both buttons share this listener, and onClick tells them apart by identity.
        getCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown must not touch the button of a view that is gone.
        handler.removeCallbacks(countdownTask);
    }
}
