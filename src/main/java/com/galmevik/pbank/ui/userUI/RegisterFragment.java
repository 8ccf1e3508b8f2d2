/*
 * Registration screen. The get-code button checks that the phone number has 11 characters,
 * disables itself and requests a code. SendCodeCallback then either restores the button or starts
 * the countdown that CountdownTask and CountdownHandler run through handler. The register button
 * checks the fields in order and sends one register request, handled by RegisterCallback. Tapping
 * the age field opens a list dialog that AgeSelectListener fills back in. The helper classes reach
 * into the package-private fields, which are set in onCreateView and must exist before any click
 * or callback.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.util.AppConstants;
import com.galmevik.pbank.util.DeviceUtils;

public final class RegisterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Package-private because RegisterCallback reads the phone and password after a successful
	 * registration.
	 */
	EditText phoneInput;
	private EditText verifyInput;
	EditText passwordInput;
	private EditText inviteInput;
	private EditText nicknameInput;
	/**
	 * Its text and enabled state are changed by SendCodeCallback and CountdownHandler as well as
	 * here.
	 */
	Button getCodeButton;
	private Button registerButton;
	private RadioGroup genderGroup;
	TextView ageView;
	/**
	 * Kept so onDestroy can dismiss a dialog that is still open.
	 */
	private AlertDialog ageDialog;
	/**
	 * Start value of the resend countdown. SendCodeCallback copies it into remainingSeconds on
	 * success, so the button first reads "60秒重发".
	 */
	int countdownSeconds=60;
	/**
	 * Stays 0 until a code is sent. After that, only CountdownHandler lowers it, one per tick,
	 * down to 0.
	 */
	volatile int remainingSeconds=0;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * fragment, so ticks run on that thread.
	 */
	Handler handler=new CountdownHandler(this);
	Runnable countdownTask=new CountdownTask(this);

	public static RegisterFragment newInstance() {
		Bundle bundle = new Bundle();
		RegisterFragment fragment = new RegisterFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final void onClick(View v) {
		// All three views share this listener, and the branch is chosen by comparing the clicked
		// view's identity.
		if (v == getCodeButton) {
			if (phoneInput.getText() == null) {
				Toast.makeText(getActivity(), "请输入正确的手机号", 1000).show();
			} else if (phoneInput.getText().toString().length() != 11) {
				Toast.makeText(getActivity(), "请输入正确的手机号", 1000).show();
			} else {
				// The button is disabled before the request so repeated taps cannot send
				// duplicates. SendCodeCallback re-enables it or starts the countdown.
				getCodeButton.setText("获取中...");
				getCodeButton.setEnabled(false);
				String url = ApiRequests.requestIdentificationCodeUrl;
				String requestDatas = ApiRequests.phoneTypeRequest(phoneInput.getText().toString(), 1);
				new RequestTask().execute(url, requestDatas, new SendCodeCallback(this));
			}
		} else if (v == registerButton) {
			// Fields are checked in order: phone, code, password, nickname, age, gender. The first
			// failure returns. A null getText returns silently, while empty text shows a toast.
			if (phoneInput.getText() == null) {
				return;
			} else if (phoneInput.getText().toString().length() != 11) {
				Toast.makeText(getActivity(), "请输入正确的手机号", 1000).show();
				return;
			} else if (verifyInput.getText() == null) {
				return;
			} else if (verifyInput.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), "请输入验证码", 1000).show();
				return;
			} else if (passwordInput.getText() == null) {
				return;
			} else if (passwordInput.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), "请输入密码", 1000).show();
				return;
			} else {
				// The invite code is optional and becomes an empty string when absent.
				// onCreateView pre-fills it.
				String inviteString = "";
				if (inviteInput.getText() != null) {
					inviteString = inviteInput.getText().toString();
				}
				if (nicknameInput.getText() == null) {
					return;
				} else if (nicknameInput.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "请输入昵称", 1000).show();
					return;
				} else if (ageView.getText() == null) {
					return;
				} else if (ageView.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "请选择年龄", 1000).show();
					return;
				} else if (genderGroup.getCheckedRadioButtonId() == -1) {
					Toast.makeText(getActivity(), "请选择性别", 1000).show();
					return;
				} else {
					// Only the male radio maps to "1". Any other checked button is sent as "2".
					String sex = genderGroup.getCheckedRadioButtonId() == R.id.register_radioMale ? "1" : "2";
					String url = ApiRequests.registerUrl;
					String requestDatas = ApiRequests.registerRequest(phoneInput.getText().toString(), passwordInput.getText().toString(), verifyInput.getText().toString(), nicknameInput.getText().toString(), "", ageView.getText().toString(), sex, inviteString);
					new RequestTask().execute(url, requestDatas, new RegisterCallback(this));
					return;
				}
			}
		} else if (v == ageView) {
			// The adapter is filled from ageGroups in array order, so the tapped index
			// AgeSelectListener receives points at the same entry.
			AgeSelectListener dialogListener = new AgeSelectListener(this);
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_text);
			int count = 0;
			// Adds every age group, then builds and shows the dialog once count reaches the array
			// length.
			while (true) {
				if (count < AppConstants.ageGroups.length) {
					mAdapter.add(AppConstants.ageGroups[count]);
					count++;
				} else {
					// A new dialog is built on every tap, and only the latest one is kept for
					// onDestroy.
					ageDialog = new AlertDialog.Builder(getActivity())
							.setTitle("年龄").setAdapter(mAdapter, dialogListener)
							.setNegativeButton("取消", new AgeCancelListener(this))
							.create();
					ageDialog.show();
					return;
				}
			}
		}
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_userregister, container, false);
		initTitleBar(rootView, "注册");
		phoneInput = (EditText) rootView.findViewById(R.id.register_phonenumber);
		verifyInput = (EditText) rootView.findViewById(R.id.register_verify);
		passwordInput = (EditText) rootView.findViewById(R.id.register_password);
		getCodeButton = (Button) rootView.findViewById(R.id.register_get_verify);
		registerButton = (Button) rootView.findViewById(R.id.registerButton);
		inviteInput = (EditText) rootView.findViewById(R.id.register_invite);
		nicknameInput = (EditText) rootView.findViewById(R.id.register_nickname);
		genderGroup = (RadioGroup) rootView.findViewById(R.id.register_radioGroup);
		ageView = (TextView) rootView.findViewById(R.id.register_age);
		// The invite field starts with whatever DeviceUtils.readConfigAsset returns, and the user
		// may edit it.
		inviteInput.setText(DeviceUtils.readConfigAsset(getActivity()));
		// All three listeners point to this fragment, so onClick must check the view's identity.
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		ageView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Only the last age dialog created is dismissed, and only if one was ever opened.
		if (ageDialog != null)
			ageDialog.dismiss();
	}
}
