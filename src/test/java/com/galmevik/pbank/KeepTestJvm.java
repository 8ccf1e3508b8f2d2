package com.galmevik.pbank;

import com.galmevik.pbank.start.AppHost;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Keeps the app's crash handler from ending a test JVM before surefire has its results: a thread of
 * the app that fails while Robolectric tears the app down after its test would end the JVM through
 * AdotApplication.exitApp. Only surefire's own exit passes. CrashTest runs its crash in a JVM of
 * its own, without this listener.
 */
public class KeepTestJvm extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		System.setSecurityManager(new AppHost.ExitGuard() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
					if (caller.getClassName().startsWith("org.apache.maven.surefire.")) {
						return;
					}
				}
				throw new SecurityException("the app's exit would end the test JVM");
			}
		});
	}
}
