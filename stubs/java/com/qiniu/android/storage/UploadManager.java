// Stand-in for the Qiniu upload SDK's uploader (com.qiniu.android.storage.UploadManager). The cloud
// is replaced by the project's server: put() reads the upload address (upHost) from the token's
// third part (URL-safe Base64 JSON) and POSTs the file there as multipart/form-data with the fields
// token, key and file, on a worker thread. Progress and the outcome go to the handlers on the main
// thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public final class UploadManager {
	private static final int NO_ANSWER = -1;
	private static final int CANCELLED = -2;
	private static final int TIMEOUT = 30000;
	private static final String CRLF = "\r\n";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	public void put(final String filePath, final String key, final String token,
			final UpCompletionHandler completion, UploadOptions options) {
		final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				JSONObject[] response = new JSONObject[1];
				int status = upload(filePath, key, token, opts, response);
				final ResponseInfo info = new ResponseInfo(status, System.currentTimeMillis() - start);
				final JSONObject body = response[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						completion.complete(key, info, body);
					}
				});
			}
		}, "UploadManager").start();
	}

	/** Sends the file; returns the HTTP status, NO_ANSWER or CANCELLED. response[0] gets the JSON of a 200. */
	private int upload(String filePath, final String key, String token, UploadOptions opts, JSONObject[] response) {
		if (isCancelled(opts)) {
			return CANCELLED;
		}
		HttpURLConnection conn = null;
		InputStream fileIn = null;
		try {
			String upHost = upHost(token);
			File file = new File(filePath);
			// A missing upHost and a missing file both end as status -1 here, whereas the Qiniu
			// SDK reports a bad token or file with their own negative codes before sending
			// anything.
			if (upHost == null || !file.isFile()) {
				return NO_ANSWER;
			}
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			StringBuilder head = new StringBuilder();
			appendField(head, boundary, "token", token);
			if (key != null) {
				appendField(head, boundary, "key", key);
			}
			for (Map.Entry<String, String> e : opts.params.entrySet()) {
				appendField(head, boundary, e.getKey(), e.getValue());
			}
			head.append("--").append(boundary).append(CRLF)
					.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append('"').append(CRLF)
					.append("Content-Type: ").append(opts.mimeType).append(CRLF).append(CRLF);
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");
			final long fileLength = file.length();

			// One POST carries the whole file, with no retry and no backup host, whereas the Qiniu
			// SDK sends large files in resumable chunks and retries a failed request.
			conn = (HttpURLConnection) new URL(upHost).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(headBytes.length + fileLength + tailBytes.length);

			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			fileIn = new FileInputStream(file);
			byte[] buf = new byte[32 * 1024];
			long sent = 0;
			int n;
			while ((n = fileIn.read(buf)) != -1) {
				if (isCancelled(opts)) {
					return CANCELLED;
				}
				out.write(buf, 0, n);
				sent += n;
				reportProgress(opts, key, (double) sent / fileLength);
			}
			out.write(tailBytes);
			out.flush();
			out.close();

			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = in == null ? "" : readAll(in);
			if (status == HttpURLConnection.HTTP_OK) {
				try {
					response[0] = new JSONObject(body);
				} catch (Exception e) {
					response[0] = null;
				}
			}
			return status;
		} catch (Exception e) {
			return NO_ANSWER;
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The upHost of the token "<ak>:<sign>:<base64url(JSON)>", or null when it has none. */
	private static String upHost(String token) {
		if (token == null) {
			return null;
		}
		String[] parts = token.split(":");
		if (parts.length < 3) {
			return null;
		}
		try {
			String json = new String(Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
			String host = new JSONObject(json).optString("upHost", "");
			return host.length() == 0 ? null : host;
		} catch (Exception e) {
			return null;
		}
	}

	private static void appendField(StringBuilder sb, String boundary, String name, String value) {
		sb.append("--").append(boundary).append(CRLF)
				.append("Content-Disposition: form-data; name=\"").append(name).append('"').append(CRLF)
				.append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF)
				.append(value == null ? "" : value).append(CRLF);
	}

	private static boolean isCancelled(UploadOptions opts) {
		return opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
	}

	private void reportProgress(UploadOptions opts, final String key, final double percent) {
		final UpProgressHandler handler = opts.progressHandler;
		if (handler == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.progress(key, percent);
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
