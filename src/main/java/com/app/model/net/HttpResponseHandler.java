package com.app.model.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * loopj response handler with a simple failure hook: subclasses override onSuccess(int, Header[],
 * byte[]) and onFailure(int, byte[]); onProgress(int, int) is loopj's own.
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Called on any failure: a non-2xx reply, a network error, or a request that could not be
	 * built (statusCode -1). content may be null.
	 */
	public void onFailure(int statusCode, byte[] content) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, responseBody);
	}
}
