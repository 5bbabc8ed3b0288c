// Stand-in for the Qiniu upload SDK's progress callback (com.qiniu.android.storage.UpProgressHandler).
// Called on the main thread with the share of the file sent so far, 0.0 to 1.0.
package com.qiniu.android.storage;

public interface UpProgressHandler {
	void progress(String key, double percent);
}
