package com.app.download;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file download: what to fetch and its progress. Sizes are bytes, speed bytes per second.
 */
public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Status values (NotificationsManager reads STATUS_FINISHED and STATUS_FAILED). */
	static final int STATUS_WAIT = 1;
	static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_FINISHED = 16;
	public static final int STATUS_FAILED = 32;

	private static final AtomicInteger nextFlag = new AtomicInteger(0);

	private String url;

	private String name;

	private String iconUrl;

	/** Drawable for the notification; -1 = the system download icon. */
	private int iconResourceId = -1;

	private boolean autoOpenInstall = false;

	private boolean needNotify = false;

	/** Unique per task in this process; used as the notification id. */
	private int flag;

	private volatile int status = STATUS_WAIT;

	private String downloadSavePath;

	private volatile long downloadFinishedSize = 0;

	private volatile long downloadTotalSize = 0;

	private volatile long downloadSpeed = 0;

	public DownloadTask() {
		flag = nextFlag.incrementAndGet();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}

	public boolean isAutoOpenInstall() {
		return autoOpenInstall;
	}

	public void setAutoOpenInstall(boolean autoOpenInstall) {
		this.autoOpenInstall = autoOpenInstall;
	}

	public boolean isNeedNotify() {
		return needNotify;
	}

	public void setNeedNotify(boolean needNotify) {
		this.needNotify = needNotify;
	}

	public int getFlag() {
		return flag;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The file the download is written to; DownloadManager sets it when the task starts.
	 */
	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public long getDownloadFinishedSize() {
		return downloadFinishedSize;
	}

	void setDownloadFinishedSize(long downloadFinishedSize) {
		this.downloadFinishedSize = downloadFinishedSize;
	}

	public long getDownloadTotalSize() {
		return downloadTotalSize;
	}

	void setDownloadTotalSize(long downloadTotalSize) {
		this.downloadTotalSize = downloadTotalSize;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	void setDownloadSpeed(long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
}
