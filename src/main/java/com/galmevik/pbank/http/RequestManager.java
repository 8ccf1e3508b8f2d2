/*
 * Runs RequestJobs on a thread pool that is built on first use, and shows or hides a progress
 * dialog. Jobs report back through a handler that calls the context, which must also be the
 * RequestCallback listener. pendingCount rises on execute and falls when the handler gets a job's
 * result message.
 */
package com.galmevik.pbank.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DebugLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求管理者，负责调度请求线程及进度框
 * 
 */
public class RequestManager {
	private final static String TAG = RequestManager.class.getSimpleName();
	/** 线程队列 */
	final static int MAX_QUEUE_SIZE = 50;

	RequestCallback listener;
	int pendingCount = 0;

	/** 上下文 */
	private Context context;

	protected boolean progressEnabled = true;
	private Dialog progressDialog;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds it, so the manager must
	 * be built on a looper thread, and callbacks run there.
	 */
	Handler handler = new ResponseHandler(this);

	/** 阻塞队列组 */
	BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			MAX_QUEUE_SIZE);

	/** 线程执行池 */
	ThreadPoolExecutor executor = null;

	public RequestManager(Context context) {
		// 获得上下文
		this.context = context;
		// Throws ClassCastException unless the context implements RequestCallback.
		listener = (RequestCallback) context;
		pendingCount = 0;
	}

	public final void showProgress() {
		if (progressEnabled) {
			if (progressDialog == null || !(progressDialog.isShowing())) {
				progressDialog = new Dialog(context, R.style.new_circle_progress);
				progressDialog.setContentView(R.layout.vg_progressbar);
				progressDialog.show();
			}
		}
	}

	/**
	 * 将请求提交到线程池执行
	 * 
	 * @param requestType
	 * @param job
	 */
	public final synchronized void execute(int requestType, RequestJob job) {
		DebugLog.log();
		pendingCount++;
		job.requestType = requestType;
		if (executor == null) {
			// Five core threads run first. Further jobs queue up to 50, then the pool grows to 20
			// threads. A job arriving when 20 are running and 50 are queued is refused with
			// RejectedExecutionException by the default policy.
			executor = new ThreadPoolExecutor(5, 20, 1, TimeUnit.DAYS,
					workQueue);
		}
		executor.execute(job);
	}

	public final void hideProgress() {
		DebugLog.log();
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Cleared only after a dismiss that succeeds; an exception from dismiss is
				// swallowed and leaves the reference set.
				progressDialog = null;
			}
		} catch (Exception ex) {
		}
	}
}
