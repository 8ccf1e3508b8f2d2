/*
 * Stand-in for the manager of the update-APK downloader library (com.downloader.core) that
 * ui/NavigatorActivity and ui/VersionCheckActivity use: downloads a task's url over HTTP on a
 * background thread into dir/fileName (through fileName + ".tmp", renamed when complete), and
 * tells the task's listeners of its start, progress, success or failure on the main thread.
 * resume continues a known task from its partial file with an HTTP Range request.
 * Tasks are known for the life of the process.
 */
package com.downloader.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadManager {
	private static DownloadManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<DownloadTask, List<DownloadCallback>> listeners = new HashMap<DownloadTask, List<DownloadCallback>>();
	private final Set<DownloadTask> knownTasks = new HashSet<DownloadTask>();
	private final Set<DownloadTask> runningTasks = new HashSet<DownloadTask>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** listener hears of the task's next run (listeners are dropped when a run ends). */
	public synchronized void addListener(DownloadTask task, DownloadCallback listener) {
		List<DownloadCallback> list = listeners.get(task);
		if (list == null) {
			list = new ArrayList<DownloadCallback>();
			listeners.put(task, list);
		}
		list.add(listener);
	}

	/** True once the task was started in this process. */
	public synchronized boolean hasTask(DownloadTask task) {
		return knownTasks.contains(task);
	}

	/** Downloads the task from the start. Nothing happens while it is already running. */
	public void start(DownloadTask task) {
		run(task, false);
	}

	/** Continues the task from its partial file. Nothing happens while it is already running. */
	public void resume(DownloadTask task) {
		run(task, true);
	}

	private synchronized void run(final DownloadTask task, final boolean resume) {
		knownTasks.add(task);
		if (!runningTasks.add(task)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(task, resume);
			}
		}, "download-" + task.fileName).start();
	}

	private void download(DownloadTask task, boolean resume) {
		File dir = new File(task.dir);
		File target = new File(dir, task.fileName);
		File temp = new File(dir, task.fileName + ".tmp");
		try {
			dir.mkdirs();
			long done = resume && temp.exists() ? temp.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				throw new IOException("HTTP " + code + " for " + task.url);
			}
			long length = conn.getContentLength();
			final long total = length < 0 ? -1 : done + length;
			post(task, new Event() {
				@Override
				public void to(DownloadCallback l) {
					l.onStart();
				}
			});
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp, done > 0);
			try {
				byte[] buf = new byte[8192];
				int lastProgress = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					final int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						final long current = done;
						post(task, new Event() {
							@Override
							public void to(DownloadCallback l) {
								l.onProgress(total, current, progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp + " to " + target);
			}
			final String path = target.getAbsolutePath();
			end(task, new Event() {
				@Override
				public void to(DownloadCallback l) {
					l.onSuccess(path);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			end(task, new Event() {
				@Override
				public void to(DownloadCallback l) {
					l.onFailure();
				}
			});
		}
	}

	private interface Event {
		void to(DownloadCallback listener);
	}

	private synchronized List<DownloadCallback> listenersOf(DownloadTask task, boolean last) {
		List<DownloadCallback> list = listeners.get(task);
		List<DownloadCallback> copy = list == null ? new ArrayList<DownloadCallback>() : new ArrayList<DownloadCallback>(list);
		if (last) {
			listeners.remove(task);
			runningTasks.remove(task);
		}
		return copy;
	}

	private void post(DownloadTask task, Event event) {
		deliver(listenersOf(task, false), event);
	}

	private void end(DownloadTask task, Event event) {
		deliver(listenersOf(task, true), event);
	}

	private void deliver(final List<DownloadCallback> list, final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadCallback l : list) {
					event.to(l);
				}
			}
		});
	}
}
