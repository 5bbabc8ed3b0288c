/*
 * Runs each HTTP download on a new daemon thread and reports it to a per-task listener on the main
 * thread. addDownloadTask stores the listener and starts the thread. download picks a save path,
 * streams the body into the file while updating the task's sizes and speed, and ends by marking
 * the task finished or failed. Each event goes through notifyListener, which posts to the main
 * looper in the order it was raised, so a listener sees start, then updates, then success or
 * failure.
 */
package com.app.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.util.MLog;
import com.app.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files over HTTP, each task on its own background thread, and reports to the task's
 * listener on the main thread: start, updated (about twice a second), then success or failed.
 */
public class DownloadManager {

	private static DownloadManager _instance = null;

	private static final long UPDATE_INTERVAL_MS = 500;

	private static final int EVENT_START = 0;
	private static final int EVENT_UPDATED = 1;
	private static final int EVENT_SUCCESS = 2;
	private static final int EVENT_FAILED = 3;

	/** Listener per task (tasks compare by identity). */
	private Map<DownloadTask, DownloadListener> listeners = new ConcurrentHashMap<DownloadTask, DownloadListener>();

	/**
	 * Bound to the main looper, so every listener call runs on the main thread whichever thread
	 * raised the event.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DownloadManager getInstance() {
		if (_instance == null) {
			_instance = new DownloadManager();
		}
		return _instance;
	}

	private DownloadManager() {
	}

	/**
	 * Starts downloading task's url into its save path, or into StorageUtil's download dir
	 * (named after the url's last path part) when it has none.
	 */
	public void addDownloadTask(final DownloadTask task, DownloadListener listener) {
		if (listener != null) {
			// With a null listener nothing is stored, so notifyListener drops every event of that
			// task.
			listeners.put(task, listener);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		}, "Download-" + task.getFlag());
		// Daemon, so a running download does not keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops reporting to the task's listener; the download itself goes on.
	 */
	public void removeDownloadTaskListener(DownloadTask task) {
		listeners.remove(task);
	}

	private void download(DownloadTask task) {
		if (TextUtils.isEmpty(task.getDownloadSavePath())) {
			task.setDownloadSavePath(new File(StorageUtil.getDownloadDir(), getFileName(task)).getAbsolutePath());
		}
		task.setStatus(DownloadTask.STATUS_DOWNLOADING);
		notifyListener(task, EVENT_START);

		File file = new File(task.getDownloadSavePath());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			// A non-2xx code becomes an IOException, so it takes the same failure path as a
			// network error.
			if (code < 200 || code >= 300) {
				throw new java.io.IOException("HTTP " + code);
			}
			long total = conn.getContentLength();
			// An unknown length (-1) is stored as 0 until updateSizes puts the bytes received in
			// its place.
			task.setDownloadTotalSize(total > 0 ? total : 0);
			task.setDownloadFinishedSize(0);

			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long finished = 0;
			long startTime = System.currentTimeMillis();
			// Starting at 0 makes the first chunk always raise an update. After that there is at
			// most one update per 500 ms.
			long lastUpdate = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				finished += n;
				task.setDownloadFinishedSize(finished);
				long now = System.currentTimeMillis();
				if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
					lastUpdate = now;
					updateSizes(task, finished, total, now - startTime);
					notifyListener(task, EVENT_UPDATED);
				}
			}
			out.flush();
			// Set again after the loop because the last chunks may have arrived inside an interval
			// that raised no update.
			updateSizes(task, finished, total, System.currentTimeMillis() - startTime);
			task.setStatus(DownloadTask.STATUS_FINISHED);
			notifyListener(task, EVENT_SUCCESS);
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
			}
			task.setStatus(DownloadTask.STATUS_FAILED);
			// The stream is closed before the delete and nulled so finally skips it. If the file
			// was never created, delete just returns false.
			closeQuietly(out);
			out = null;
			file.delete();
			notifyListener(task, EVENT_FAILED);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Keeps total size and speed above 0, since listeners divide by both. An unknown length
	 * counts as what has arrived so far.
	 */
	private void updateSizes(DownloadTask task, long finished, long total, long elapsedMs) {
		// With an unknown total and 300 bytes received, the total is 300. An empty body gives 1.
		task.setDownloadTotalSize(Math.max(1, total > 0 ? total : finished));
		// 1,000,000 bytes in 2000 ms gives 1,000,000*1000/2000 = 500,000 bytes per second. An
		// elapsed time of 0 is divided as 1.
		task.setDownloadSpeed(Math.max(1, finished * 1000 / Math.max(1, elapsedMs)));
	}

	private static String getFileName(DownloadTask task) {
		String name = "";
		String url = task.getUrl();
		if (url != null) {
			String path = url;
			int cut = path.indexOf('?');
			if (cut > -1) {
				path = path.substring(0, cut);
			}
			cut = path.indexOf('#');
			if (cut > -1) {
				path = path.substring(0, cut);
			}
			int slash = path.lastIndexOf('/');
			if (slash > -1 && !path.substring(0, slash).endsWith("/")) {
				name = path.substring(slash + 1);
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = "download_" + task.getFlag() + ".apk";
		}
		return name;
	}

	private void notifyListener(final DownloadTask task, final int event) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is looked up when the event runs, not when it is raised, so
				// removeDownloadTaskListener also silences events already posted.
				DownloadListener listener = listeners.get(task);
				if (listener == null) {
					return;
				}
				switch (event) {
				case EVENT_START:
					listener.onDownloadStart(task);
					break;
				case EVENT_UPDATED:
					listener.onDownloadUpdated(task);
					break;
				case EVENT_SUCCESS:
					listener.onDownloadSuccessed(task);
					break;
				case EVENT_FAILED:
					listener.onDownloadFailed(task);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Close errors are swallowed, so cleanup cannot replace the outcome already reported.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
