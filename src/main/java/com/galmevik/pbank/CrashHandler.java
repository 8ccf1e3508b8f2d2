/*
 * Singleton installed by init as the default uncaught-exception handler. On any uncaught exception
 * it logs the throwable with the thread name and shuts the app down through
 * AdotApplication.exitApp.
 */
package com.galmevik.pbank;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 单例模式
	private static CrashHandler INSTANCE = new CrashHandler();

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Map<String, String> infos = new HashMap<>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	/**
	 * 初始化 捕捉异常
	 */
	public void init(Context context) {
		this.context = context;
		// The previous default handler is read before this instance replaces it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AdotApplication", "uncaught exception in thread " + thread.getName(), ex);

		// exitApp finishes the registered activities and then ends the process with System.exit.
		AdotApplication.exitApp();

	}

}
