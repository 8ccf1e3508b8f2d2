/*
 * Runs the resend countdown on the get-code button. Each message from CountdownTask takes one
 * second off remainingSeconds and shows the rest. At zero it restores the button and stops the
 * ticking.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	final RegisterFragment fragment;
	CountdownHandler(RegisterFragment f){
		fragment=f;
	}

	@Override
	public final void handleMessage(Message msg) {
		// With remainingSeconds at 60, the first message shows "59秒重发".
		fragment.remainingSeconds--;
		if (fragment.remainingSeconds > 0) {
			fragment.getCodeButton.setText(new StringBuilder().append(fragment.remainingSeconds).append("秒重发").toString());
		} else {
			fragment.getCodeButton.setEnabled(true);
			fragment.getCodeButton.setText("获取验证码");
			// CountdownTask has already re-posted itself before sending this message, so this
			// removes that pending repeat and ends the loop.
			this.removeCallbacks(fragment.countdownTask);
		}
	}
}
