package com.galmevik.pbank;

import android.app.Activity;

import com.galmevik.pbank.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app started, then a fault in one of its threads. Not a test of its own: CrashTest runs it in
 * a JVM of its own, since the app ends that JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashingRun {
	@Test
	public void crash() throws InterruptedException {
		ShadowLog.stream = System.out;
		Activity main = AppHost.launch();
		Activity loading = AppHost.next(main);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(
				"exiting; main finished: " + main.isFinishing() + ", loading finished: " + loading.isFinishing())));
		new Thread(() -> {
			throw new IllegalStateException("a fault in the app's work");
		}, "worker").start();
		Thread.sleep(30000);
		System.out.println("still running");
	}
}
