// Stand-in for the Qiniu upload SDK's cancel check (com.qiniu.android.storage.UpCancellationSignal).
// Polled from the upload thread while the file is being sent.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
	boolean isCancelled();
}
