/*
 * Produces the countdown's one-second tick by re-posting itself on RegisterFragment's handler.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Message;

import com.galmevik.pbank.util.DebugLog;

final class CountdownTask implements Runnable {
	final RegisterFragment fragment;
	CountdownTask(RegisterFragment f){
		this.fragment=f;
	}

	@Override
	public final void run() {
		DebugLog.log();
		// Re-posting before sending the message means the next run is already queued when
		// CountdownHandler removes it at zero.
		fragment.handler.postDelayed(this, 1000);
		fragment.handler.sendMessage(Message.obtain());
	}
}
