package com.galmevik.pbank.util;

import android.util.Log;

/**
 * Debug logging. The callers pass no message, so each call logs where it was made from
 * (class, method, file and line of the caller), taken from the current stack.
 */
public final class DebugLog {
	private static final String TAG = "pbank";

	private DebugLog() {
	}

	// depth 0 is the DebugLog method that was called, 1 its caller, and so on
	private static String where(int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		int i = depth + 1;
		if (i >= stack.length) {
			return "?";
		}
		StackTraceElement e = stack[i];
		return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":"
				+ e.getLineNumber() + ") [" + Thread.currentThread().getName() + "]";
	}

	public static void log() {
		Log.d(TAG, where(1));
	}

	public static void d() {
		Log.d(TAG, where(1));
	}

	public static void print() {
		Log.i(TAG, where(1));
	}

	public static void e() {
		Log.e(TAG, where(1));
	}

	/** Logs the caller together with the stack that led to it. */
	public static void trace() {
		Log.d(TAG, where(1), new Throwable("trace"));
	}

	public static void logTrace() {
		Log.d(TAG, where(1), new Throwable("trace"));
	}

	/** Logs the caller and the method that called it. */
	public static void logCaller() {
		Log.d(TAG, where(1) + " called from " + where(2));
	}

	/** Logs the caller with the memory state of the process. */
	public static void dump() {
		Runtime rt = Runtime.getRuntime();
		Log.d(TAG, where(1) + " memory used=" + (rt.totalMemory() - rt.freeMemory()) + " max="
				+ rt.maxMemory() + " threads=" + Thread.activeCount());
	}

	/** Logs the caller and flushes the standard streams. */
	public static void flush() {
		Log.d(TAG, where(1));
		System.out.flush();
		System.err.flush();
	}
}
