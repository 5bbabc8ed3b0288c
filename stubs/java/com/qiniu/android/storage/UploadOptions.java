// Stand-in for the Qiniu upload SDK's per-upload options (com.qiniu.android.storage.UploadOptions).
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
	/** Extra form fields sent with the file. */
	final Map<String, String> params;
	/** Content type of the file part; application/octet-stream when null or empty. */
	final String mimeType;
	/** Kept only: the replacement server checks no checksum. */
	final boolean checkCrc;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.params = params == null ? new HashMap<String, String>() : params;
		this.mimeType = mimeType == null || mimeType.length() == 0 ? "application/octet-stream" : mimeType;
		this.checkCrc = checkCrc;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
