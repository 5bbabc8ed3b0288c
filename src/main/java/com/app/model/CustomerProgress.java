package com.app.model;

/**
 * Upload progress receiver. Callers override what they need; cancel state is polled by the
 * uploader through isCancel().
 */
public class CustomerProgress {

	private volatile boolean cancel = false;

	/** Progress in percent (0-100). */
	public void onProgress(int percent) {
	}

	/** Progress in bytes written of totalSize. */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
