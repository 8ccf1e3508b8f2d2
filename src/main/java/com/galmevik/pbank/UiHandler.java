package com.galmevik.pbank;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper, for posting work to the UI thread.
 */
public final class UiHandler {
	private static Handler handler;

	private UiHandler() {
	}

	public static synchronized Handler get() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
