/*
 * Keeps process-wide state for the app: the application context stored in onCreate, a lazily built
 * AdDbHelper, a list of registered activities, and helpers over the default SharedPreferences.
 * onCreate must run first. It stores the context that getAppContext, the preference helpers and
 * updateLevel depend on. It then initialises xUtils, arms the repeating CoreService alarm and
 * installs the crash handler. Until a context is stored, getAppContext falls back to reflection
 * over the platform's window-manager internals and takes the context of the first window view
 * found.
 */
package com.galmevik.pbank;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.galmevik.pbank.db.AdDbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

/**
 * 应用启动入口
 */

public class AdotApplication extends Application {
	private static Context appContext;

	private static AdDbHelper appStore;

	/**
	 * Uses the same default preference file as setPreferenceInt and both getPreferences methods,
	 * so keys written there are read here.
	 */
	public static int getPreferenceInt(String key,int defaultValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(AdotApplication.getAppContext());
		return pref.getInt(key, defaultValue);
	}

	public static Context getAppContext() {
		if (null != appContext) {
			return appContext;
		}

		// Fallback when onCreate has not stored a context yet. findWindowViews returns views with
		// those at the screen origin first, so views[0] is the preferred source.
		View[] views = AdotApplication.findWindowViews();
		if (null != views && views.length > 0) {
			return views[0].getContext();
		}

		return null;
	}
	
	/**
	 * Synchronized so concurrent first calls build only one AdDbHelper. The context passed on the
	 * first call is the one kept, and later arguments are ignored.
	 */
	public static synchronized AdDbHelper getAppStore(Context context) {
		if (null == appStore) {
			appStore = new AdDbHelper(context);
		}
		
		return appStore;
	}
	
	/**
	 * Shows LevelUpDialog when the user's level has risen, then stores the passed level under a
	 * per-user key such as "level_42". It does nothing before onCreate has stored the context or
	 * when there is no user id.
	 */
	public static void updateLevel(int level){
		if (null != appContext){
			if (TextUtils.isEmpty(UserManager.getInstance().dserId)) {
				return;
			}
			
			int oldlevel = PreferenceManager
					.getDefaultSharedPreferences(
							AdotApplication.getAppContext()).getInt(
							"level_"+UserManager.getInstance().dserId, 0);
			// The dialog is skipped while no level is stored yet (0), so the first recorded level
			// never triggers it. Example: stored 3 and UserManager level 4 shows the dialog with
			// the passed level; the level is then stored.
			if (oldlevel != 0 && UserManager.getInstance().level>oldlevel) {
				LevelUpDialog.start(appContext, level);
			}
			
			// A level of 0 is not written, so it cannot reset the stored value to the "nothing
			// stored" state that suppresses the dialog.
			if (0 != level) {
				PreferenceManager
				.getDefaultSharedPreferences(
						AdotApplication.getAppContext()).edit().putInt("level_"+UserManager.getInstance().dserId, level).commit();
			}
		}
	}
	/**
	 * Activities registered through addActivity; exitApp finishes them. Nothing in this class
	 * removes entries.
	 */
	private static List<Activity> activities = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);

	}

	/**
	 * Returns the views reordered so that those whose on-screen location is (0,0) come first,
	 * keeping their relative order, while views with any positive x or y go to the end. The length
	 * is unchanged. Example: A(0,0), B(10,0), C(0,0) becomes A, C, B.
	 */
	private static View[] filterVisibleViews(View[] oldViews) {
		if (oldViews == null || oldViews.length < 0)
			return null;
		// Copies into a new array so the reordering does not alter the caller's array.
		View[] views = new View[oldViews.length];
		int index = 0;
		for (View v : oldViews) {
			views[index++] = v;
		}
		int[] xy = new int[2];
		int count = views.length;
		for (int w = 0; w < count; w++) {

			View v = views[w];
			v.getLocationOnScreen(xy);
			if (xy[0] > 0 || xy[1] > 0) {
				// move the off-screen view to the end.
				for (int p = w + 1; p < views.length; p++) {
					views[p - 1] = views[p];
				}
				views[views.length - 1] = v;
				// count shrinks so the moved view is not checked again, and w steps back so the
				// view just shifted into slot w is examined next.
				count--;
				w--;
			}
		}
		return views;
	}

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	/**
	 * System.exit sits in finally, so the process ends even if finishing an activity throws.
	 */
	public static void exitApp() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	public static void setPreferenceInt(String key, int value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(AdotApplication.getAppContext());
		// commit() writes synchronously, so the caller waits until the preference file is saved.
		pref.edit().putInt(key, value).commit();
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(AdotApplication.getAppContext());
	}

	// Reads the window views held by WindowManagerGlobal as an ArrayList.
	private static View[] readGlobalViews() {
		View[] views = null;
		try {
			Class<?> wmgClz = Class.forName("android.view.WindowManagerGlobal");
			Field fViews = wmgClz.getDeclaredField("mViews");
			Field fWmgClz = wmgClz.getDeclaredField("sDefaultWindowManager");
			fViews.setAccessible(true);
			fWmgClz.setAccessible(true);
			// sDefaultWindowManager is static, so get(null) reads it without an instance. mViews
			// is then read from that object.
			Object wmgClzInstance = fWmgClz.get(null);
			@SuppressWarnings("unchecked")
			ArrayList<View> viewsInArray = (ArrayList<View>) fViews
					.get(wmgClzInstance);
			// Any failure, including a ClassCastException when mViews is not an ArrayList, is
			// swallowed and leaves views null.
			views = viewsInArray.toArray(new View[0]);
			views = filterVisibleViews(views);
		} catch (Exception e) {

		}
		return views;
	}

	private static View[] readViewArray() {
		View[] views = null;
		try {
			Class<?> wmgClz = Class.forName("android.view.WindowManagerGlobal");
			Field fViews = wmgClz.getDeclaredField("mViews");
			Field fWmgClz = wmgClz.getDeclaredField("sDefaultWindowManager");
			fViews.setAccessible(true);
			fWmgClz.setAccessible(true);
			Object wmgClzInstance = fWmgClz.get(null);
			// Same lookup as readGlobalViews, but for the case where mViews holds a plain View
			// array. A failed cast again yields null.
			views = (View[]) fViews.get(wmgClzInstance);
			views = filterVisibleViews(views);
		} catch (Exception e) {

		}
		return views;
	}

	private static View[] readViewList() {
		View[] views = null;
		try {
			Class<?> wmgClz = Class.forName("android.view.WindowManagerGlobal");
			Field fViews = wmgClz.getDeclaredField("mViews");
			Field fWmgClz = wmgClz.getDeclaredField("sDefaultWindowManager");
			fViews.setAccessible(true);
			fWmgClz.setAccessible(true);
			Object wmgClzInstance = fWmgClz.get(null);
			@SuppressWarnings("unchecked")
			List<View> viewsObjects = (List<View>) fViews.get(wmgClzInstance);
			// Accepts any List implementation for mViews, including lists that the ArrayList cast
			// in readGlobalViews rejects.
			views = viewsObjects.toArray(new View[0]);
			views = filterVisibleViews(views);
		} catch (Exception e) {
		}
		return views;
	}

	// Tries several reflection paths until one yields the window views.
	private static View[] findWindowViews() {
		View[] views = null;

		try {
			Class<?> WMImpl = Class.forName("android.view.WindowManagerImpl");
			Field fViews = WMImpl.getDeclaredField("mViews");
			Field fWorker = WMImpl.getDeclaredField("sWindowManager");
			fViews.setAccessible(true);
			fWorker.setAccessible(true);
			// sWindowManager is read as a static field, with a null receiver.
			Object worker = fWorker.get(null);
			views = (View[]) fViews.get(worker);
			views = filterVisibleViews(views);
		} catch (Exception ignore) {

		}
		// Each later attempt runs only when every earlier one gave null or an empty array, so the
		// first non-empty result wins.
		if (views == null || views.length == 0) {
			try {
				views = readGlobalViews();
			} catch (Exception ignore) {

			}
		}
		if (views == null || views.length == 0) {
			try {
				Class<?> WMImpl = Class.forName("android.view.WindowManagerImpl");
				Field fViews = WMImpl.getDeclaredField("mViews");
				Field fWorker = WMImpl.getDeclaredField("mWindowManager");
				fViews.setAccessible(true);
				fWorker.setAccessible(true);
				Object worker = fWorker.get(null);
				views = (View[]) fViews.get(worker);
				views = filterVisibleViews(views);
			} catch (Exception ignore) {

			}
		}

		if (views == null || views.length == 0) {
			try {
				views = readViewArray();
			} catch (Exception ignore) {

			}
		}
		if (views == null || views.length == 0) {
			try {
				views = readViewList();
			} catch (Exception ignore) {

			}
		}
		// Null when all five attempts fail.
		return views;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getAppContext returns this instance instead of searching window views.
		AdotApplication.appContext = this;

		x.Ext.init(this);
		x.Ext.setDebug(false);
		// Arms the repeating alarm that starts CoreService every 20 seconds.
		CoreService.scheduleService(this, true);
		
		// 初始化崩溃捕捉
		CrashHandler.getInstance().init(getApplicationContext());
	}

	
}
