/*
 * Handles the registration response. A non-empty Error is shown as a toast. Otherwise the returned
 * UserId is saved with the phone and password, and the hosting activity is closed.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterCallback implements JsonCallback {
	final RegisterFragment fragment;
	RegisterCallback(RegisterFragment f){
		this.fragment=f;
	}
	@Override
	public final void onJsonResult(int errorId, JSONObject json) {
		// A null response is ignored without any message.
		if (json != null) {
			try {
				DebugLog.log();
				// getString throws if the key is missing, so a response without "Error" skips both
				// branches and is only logged.
				String error = json.getString("Error");
				if (error != null && error.length() != 0) {
					Toast.makeText(AdotApplication.getAppContext(), error, 1000).show();
				} else {
					String userId = json.getString("UserId");
					// Phone and password are read from the form when the response arrives, not
					// when the request was sent, so edits made in between are what gets saved.
					UserManager.getInstance().saveLogin(fragment.phoneInput.getText().toString(), fragment.passwordInput.getText().toString(), userId);
					Toast.makeText(AdotApplication.getAppContext(), "注册成功", 1000).show();
					// The null check skips finishing once the fragment is detached. The toasts use
					// the application context for the same reason.
					if (fragment.getActivity() != null)
						fragment.getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
