/*
 * Handles the response to a verification-code request. On success it starts the 60-second resend
 * countdown. On any failure (no response, a non-empty Error, or a missing Error key) it puts the
 * button back to "获取验证码" and enables it again.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;
import android.widget.Toast;

import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeCallback implements JsonCallback {
	final RegisterFragment fragment;
	SendCodeCallback(RegisterFragment f){
		this.fragment=f;
	}
	@Override
	public final void onJsonResult(int errorId, JSONObject json) {
		// A null result means no usable response, so the button is reset for another try.
		if (json == null) {
			fragment.getCodeButton.setText("获取验证码");
			fragment.getCodeButton.setEnabled(true);
		} else {
			DebugLog.log();
			try {
				String error = json.getString("Error");
				// Any non-empty Error text is shown to the user as-is.
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
					fragment.getCodeButton.setText("获取验证码");
					fragment.getCodeButton.setEnabled(true);
				} else {
					// Resets the counter from countdownSeconds, so a second successful send starts
					// again from 60.
					fragment.remainingSeconds = fragment.countdownSeconds;
					Toast.makeText(fragment.getActivity(), "验证码已下发", Toast.LENGTH_SHORT).show();
					fragment.getCodeButton.setText(new StringBuilder().append(fragment.remainingSeconds).append("秒重发").toString());
					fragment.getCodeButton.setEnabled(false);
					// The first tick runs one second later. From then on CountdownTask re-posts
					// itself.
					fragment.handler.postDelayed(fragment.countdownTask, 1000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				fragment.getCodeButton.setText("获取验证码");
				fragment.getCodeButton.setEnabled(true);
			}
		}
	}
}
