/*
 * Runs the app as Android would, under Robolectric: the application from the manifest, the
 * launcher activity from the manifest's MAIN/LAUNCHER entry, and each activity the shown one
 * starts. The backend stand-in (stubs/backend) runs in-process, and the app's hosts point at it.
 * Used by AppStart (the README's start command) and by the tests.
 */
package com.galmevik.pbank.start;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

public final class AppHost {
	private static BackendServer server;
	/** The services started in the application servicesOf, by class name. */
	private static final Map<String, ServiceController<?>> services = new HashMap<>();
	private static Application servicesOf;
	private static int startId;

	private AppHost() {
	}

	/** The backend stand-in of this JVM, started on first use, with the app's hosts set to it. */
	public static synchronized BackendServer server() {
		if (server == null) {
			server = BackendServer.start(0);
			for (String host : new String[] { "read", "write", "push", "wechat" }) {
				System.setProperty("pbank.host." + host, server.url());
			}
		}
		return server;
	}

	/**
	 * Starts the launcher activity that the manifest names. The app targets SDK 22, so Android
	 * grants the permissions its manifest asks for at install time; Robolectric is told the same.
	 * The device has its storage mounted, with 8 GB free.
	 */
	public static Activity launch() {
		server();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		try {
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
					app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			T activity = controller.setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app's activity that the given one started last, or null when it started none. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	/** Hands a finished activity's result back to the activity that started it for a result. */
	public static void returnResult(Activity finished, Activity to) {
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(to).receiveResult(finished.getIntent(), shadow.getResultCode(),
				shadow.getResultIntent());
		idle();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and the main looper run until the condition holds (at most 60 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 60 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Brings an activity back to the front as Android does when the screen or app that it started
	 * is done: it was paused when that one came up, and is resumed now.
	 */
	public static void resume(Activity activity) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		idle();
	}

	/**
	 * Pulls a pull-to-refresh view with a finger, far enough to refresh: down from its top
	 * (down true) or up from its bottom. The main looper is left for the caller to run.
	 */
	public static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f;
		float from = view.getHeight() * (down ? 0.25f : 0.75f);
		float by = (down ? 1 : -1) * 240 * view.getResources().getDisplayMetrics().density;
		long start = SystemClock.uptimeMillis();
		touch(view, start, start, MotionEvent.ACTION_DOWN, x, from);
		for (int i = 1; i <= 12; i++) {
			touch(view, start, start + 10 * i, MotionEvent.ACTION_MOVE, x, from + by * i / 12);
		}
		touch(view, start, start + 130, MotionEvent.ACTION_UP, x, from + by);
	}

	private static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Does for the page that a WebView was told to load last what the browser engine would, which
	 * Robolectric's WebView does not: fetches it (failing unless the server answers 200) and tells
	 * the WebView's clients that it started, loaded to 100 and finished.
	 */
	public static void loadPage(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != 200) {
				throw new AssertionError(url + " answered " + connection.getResponseCode());
			}
			connection.getInputStream().readAllBytes();
			connection.disconnect();
		} catch (IOException e) {
			throw new AssertionError(url, e);
		}
		WebViewClient client = shadowOf(view).getWebViewClient();
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		if (client != null) {
			client.onPageStarted(view, url, null);
		}
		if (chrome != null) {
			chrome.onProgressChanged(view, 100);
		}
		if (client != null) {
			client.onPageFinished(view, url);
		}
		idle();
	}

	/**
	 * Lets time pass on an activity's screen as it does on Android, which draws a frame every 16 ms:
	 * what moves as it is drawn (a ViewPager's slide to a page, a scroller) moves on. Robolectric
	 * draws nothing by itself.
	 */
	public static void frames(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (long passed = 0; passed < millis; passed += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		idle();
	}

	/**
	 * Installs an app as the system's installer would: the package becomes known to the package
	 * manager with a launcher activity (package + ".MainActivity"), and PACKAGE_ADDED is broadcast.
	 * Robolectric registers the manifest's receivers with their actions alone, so that no filter of
	 * theirs matches this intent's "package:" data: each receiver registered for the action gets it,
	 * as its manifest filter (action and scheme "package") would on Android.
	 */
	public static void install(String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info);
		ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	/**
	 * Removes an app as the system's package installer would: the package is no longer known to
	 * the package manager, and PACKAGE_REMOVED, with the app's uid and not replacing, goes to each
	 * receiver registered for it, as install does for PACKAGE_ADDED.
	 */
	public static void uninstall(String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName));
		try {
			removed.putExtra(Intent.EXTRA_UID, app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.uid);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(packageName + " is not installed", e);
		}
		removed.putExtra(Intent.EXTRA_DATA_REMOVED, true);
		shadowOf(app.getPackageManager()).removePackage(packageName);
		broadcast(removed);
	}

	/** Hands a package broadcast to each receiver registered for its action (see install). */
	private static void broadcast(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			IntentFilter registered = receiver.getIntentFilter();
			if (registered.hasAction(intent.getAction())
					&& (registered.countDataSchemes() == 0 || registered.hasDataScheme("package"))) {
				receiver.getBroadcastReceiver().onReceive(receiver.getContext(), intent);
			}
		}
		idle();
	}

	/**
	 * Does what the app asked of its services since the last call, as Android would: each intent
	 * given to startService (or sent by a PendingIntent, as an alarm does) goes to onStartCommand of
	 * the one instance of its service, on the main thread; the instance is created on its first
	 * start. Returns how many intents were handed on.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int startServices() {
		Application app = RuntimeEnvironment.getApplication();
		if (servicesOf != app) {
			services.clear();
			servicesOf = app;
		}
		int count = 0;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; count++) {
			String name = intent.getComponent().getClassName();
			ServiceController service = services.get(name);
			try {
				if (service == null) {
					service = Robolectric.buildService((Class) Class.forName(name), intent).create();
					services.put(name, service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		idle();
		return count;
	}

	/**
	 * Runs the action and tells whether the app ended its process in it (System.exit). The exit is
	 * kept from ending the test's JVM: System.exit throws instead, out of the action, an Error that
	 * the app's catch (Exception) blocks let through, as nothing runs after an exit on Android.
	 */
	public static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new ExitGuard() {
			@Override
			public void checkExit(int status) {
				throw new ProcessExit();
			}
		});
		try {
			action.run();
			return false;
		} catch (ProcessExit e) {
			return true;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** A security manager that permits everything but, as its subclass decides, System.exit. */
	public abstract static class ExitGuard extends SecurityManager {
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkPermission(Permission permission, Object context) {
		}

		@Override
		public abstract void checkExit(int status);
	}

	private static final class ProcessExit extends Error {
		private static final long serialVersionUID = 1L;
	}

	/** The texts that the views shown on screen hold, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
