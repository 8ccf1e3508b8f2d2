/*
 * Background service driven by a repeating alarm. Each normal start launches an AppListSyncTask
 * thread, unless one is still running, and starts the friend poller. A "refreshIndexDelayed" start
 * instead schedules message 200 on CoreServiceHandler, which runs PollingTask. instance points to
 * the live service between onCreate and onDestroy.
 */
package com.galmevik.pbank;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

/**
 * 轮询任务--用于获取在线的广告
 * 
 */

public class CoreService extends Service {

	static CoreService instance=null;
	private Handler handler = new CoreServiceHandler(this);
	PollingTask pollingTask = new PollingTask(this);

	public static void scheduleService(Context context, boolean immediate) {
		PendingIntent op = PendingIntent.getService(context, 2000, new Intent(
				context, CoreService.class), 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms do not wake the device, so repeats that fall due during sleep are delivered
		// once it wakes.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 20 * 1000,
				op);
	}

	/**
	 * Written by PollingTask from its own thread and read by CoreServiceHandler, hence volatile.
	 */
	volatile int pollingInterval;
	AppListSyncTask syncTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		instance= this;
		super.onCreate();
		// Below API 18 the service is put in the foreground with an empty Notification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			super.startForeground(537045291, new Notification());
		}
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			super.stopForeground(true);
		}
		super.onDestroy();
		instance=null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if ("refreshIndexDelayed".equals(intent.getAction())) {
			int time = intent.getIntExtra("delayed", 10*1000);
			// Any pending refresh is dropped first, so repeated requests collapse into one refresh
			// after the latest delay (10 seconds by default).
			if (handler.hasMessages(200))
				handler.removeMessages(200);
			handler.sendEmptyMessageDelayed(200, time);
			return Service.START_NOT_STICKY;
		}
		if (syncTask == null || !syncTask.running) {
			syncTask = new AppListSyncTask(this);
			syncTask.running = true;
			new Thread(syncTask).start();
		}
		
		UserManager.getInstance().startFriendPoller();

		// START_REDELIVER_INTENT asks the system to restart the service with this intent if the
		// process is killed.
		return Service.START_REDELIVER_INTENT;
	}

}
