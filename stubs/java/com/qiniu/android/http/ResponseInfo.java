// Stand-in for the Qiniu upload SDK's outcome record (com.qiniu.android.http.ResponseInfo).
package com.qiniu.android.http;

public final class ResponseInfo {
	/** The HTTP status of the upload; -1 when no answer came (network, file or token trouble), -2 when cancelled. */
	public final int statusCode;
	/** Time the upload took, in milliseconds. */
	public final long duration;

	public ResponseInfo(int statusCode, long duration) {
		this.statusCode = statusCode;
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", duration:" + duration + "}";
	}
}
