// Stand-in for the Qiniu upload SDK's completion callback (com.qiniu.android.storage.UpCompletionHandler).
// Called once per upload, on the main thread; response is the server's JSON on HTTP 200, else null.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
