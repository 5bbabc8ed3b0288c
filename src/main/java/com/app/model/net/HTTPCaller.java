/*
 * Sends HTTP requests through one shared loopj AsyncHttpClient and turns JSON replies into typed
 * objects. Each public typed method builds an HttpResponseHandler that decodes the body as UTF-8
 * and parses it with Gson into the given class. The handler passes the status, the object and the
 * raw bytes to a RequestDataCallback, or null on failure. The method then calls a matching
 * low-level method, which prepares the URL or body through NUtil and starts the request. Each
 * handle is stored in requestHandleMap under its URL and removed when a reply arrives, so the form
 * post can cancel an earlier request to the same URL.
 */
package com.app.model.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HTTPCaller {

	private static HTTPCaller _instance = null;

	private AsyncHttpClient client = null;

	private Gson gson = null;

	/**
	 * 保存请求handle，当有相同的BASE_URL时，cancel已存在的RequestHandle
	 */
	private Map<String, RequestHandle> requestHandleMap = null;

	private HTTPCaller() {
		client = new AsyncHttpClient();

		// Allows up to 100 connections and a 30 second timeout, with up to 3 retries spaced 10
		// seconds apart.
		client.setMaxConnections(100);
		client.setTimeout(30 * 1000);
		client.setMaxRetriesAndTimeout(3, 10000);
		// loopj runs every request in one shared HttpContext; this interceptor reads the connection
		// from it, which a request finishing meanwhile may have released ("Connection has been shut
		// down", and the request fails). No proxy is used.
		((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
		gson = new Gson();
		// With weak keys, an entry can vanish once nothing else refers to its URL string; the
		// synchronized wrapper serialises each map call.
		requestHandleMap = Collections.synchronizedMap(new WeakHashMap<String, RequestHandle>());
		client.addHeader("User-Agent", android.os.Build.MODEL);
		client.addHeader("Accept-Encoding", "gzip, deflate");
		client.addHeader("Accept", "*/*");
	}

	/**
	 * The single instance is created lazily on the first call.
	 */
	public static HTTPCaller Instance() {
		if (_instance == null) {
			_instance = new HTTPCaller();
		}
		return _instance;
	}

	/**
	 * 在网络请求执行之前cancel掉同一个URL的请求
	 * 
	 * @param url
	 */
	private void autoCancel(String url) {
		// The handle is removed before it is cancelled, so it is no longer tracked; cancel(true)
		// also interrupts a request that is already running.
		RequestHandle requestHandle = requestHandleMap.remove(url);
		if (requestHandle != null) {
			// 如果有正在执行，那么cancel
			requestHandle.cancel(true);
		}
	}

	/**
	 * Requests with an empty url are not tracked. A null handle from a failed post is still
	 * stored under a non-empty url.
	 */
	private void add(String url, RequestHandle handle) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		requestHandleMap.put(url, handle);
	}

	private void clear(String url) {
		requestHandleMap.remove(url);
	}

	public void clearCookie() {
		// Removing the cookie store from the shared context drops cookies for every later request
		// made by this client.
		client.getHttpContext().removeAttribute(ClientContext.COOKIE_STORE);
	}

	public RequestHandle getFile(String url, Header[] header, final FileAsyncHttpResponseHandler handler) {
		// Unlike get and delete, this method does not pass the URL through NUtil.get.
		return client.get(null, url, header, null, handler);
	}

	public RequestHandle delete(String url, Header[] header, HttpResponseHandler handler) {
		// The URL goes through NUtil.get before sending; the result is reported only through the
		// handler.
		String encodeUrl = NUtil.get(url);
		return client.delete(null, encodeUrl, header, handler);
	}

	public RequestHandle get(String url, Header[] header, final HttpResponseHandler handler) {
		/**
		 * encode url
		 */
		String encodeUrl = NUtil.get(url);
		// 真实的请求
		return client.get(null, encodeUrl, header, null, handler);
	}

	public RequestHandle post(String url, Header[] header, List<BasicNameValuePair> data, final HttpResponseHandler handler) {
		UrlEncodedFormEntity urlEncodedFormEntity;
		try {
			// A null list becomes an empty one, so an empty form body is still sent.
			if (data == null) {
				// 没有传递参数进来
				data = new ArrayList<BasicNameValuePair>(2);
			}
			// The list goes through NUtil.post before it is form-encoded as UTF-8, so whatever
			// that call does to the list shows in the body.
			NUtil.post(data);
			urlEncodedFormEntity = new UrlEncodedFormEntity(data, "utf-8");
			// Only this low-level post cancels an earlier tracked request to the same URL; get,
			// put and delete just overwrite the stored handle.
			autoCancel(url);
			return client.post(null, url, header, urlEncodedFormEntity, "application/x-www-form-urlencoded", handler);
		} catch (Exception e) {
			// Any failure while building or starting the request reaches the handler as status -1
			// with the exception message as bytes, and the caller gets null back.
			if(null != handler){
				handler.onFailure(-1, e.getMessage().getBytes());
			}
			
			return null;
		}

	}

	public RequestHandle put(String url, Header[] header, List<BasicNameValuePair> data, final HttpResponseHandler handler) {
		UrlEncodedFormEntity urlEncodedFormEntity;
		try {
			if (data == null) {
				// 没有传递参数进来
				data = new ArrayList<BasicNameValuePair>(2);
			}
			NUtil.post(data);
			urlEncodedFormEntity = new UrlEncodedFormEntity(data, "utf-8");
			// The body is prepared the same way as in post, but no earlier request to this URL is
			// cancelled.
			return client.put(null, url, header, urlEncodedFormEntity, "application/x-www-form-urlencoded", handler);
		} catch (Exception e) {
			if(null != handler){
				handler.onFailure(-1, e.getMessage().getBytes());
			}
			
			return null;
		}

	}

	/**
	 * 
	 * @param data
	 *            the BasicNameValuePair's name is "file" and value is
	 *            "filePath"
	 */
	public RequestHandle postFile(String url, Header[] header, List<BasicNameValuePair> data, final HttpResponseHandler handler) {
		// 先将参数放入List，再对参数进行URL编码
		try {
			RequestParams params = new RequestParams();
			// A null data list throws inside the try block; the handler gets the failure.
			for (int i = 0; i < data.size(); i++) {
				BasicNameValuePair temp = data.get(i);
				// temp.getName()为参数名，values为参数值
				if (temp.getName().equals("file")) {//value is path string

					File myFile = new File(temp.getValue());
					// A file entry whose path does not exist is skipped without error, and the
					// upload goes out without it.
					if (myFile.exists()) {
						params.put(temp.getName(), myFile);
					}
				} else {
					params.put(temp.getName(), temp.getValue());
				}
			}
			List<BasicNameValuePair> p = params.getParamsList();
			NUtil.post(p);
			params.setParamsList(p, true);
			// 真实的请求
			return client.post(null, url, header, params, null, handler);
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
				Log.e("XX", e.toString());
			}
			if (null != handler) {
				// String.valueOf turns a null message into the text "null" before the bytes go to
				// the handler.
				handler.onFailure(-1, String.valueOf(e.getMessage()).getBytes());
			}
			return null;
		}
	}

	public RequestHandle postFile(String url, Header[] header, byte[] fileData, final HttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
		// The bytes are sent as the part named file, with an empty file name.
		params.put("file", bais, "");
		List<BasicNameValuePair> p = params.getParamsList();
		params.setParamsList(p, true);
		// 真实的请求
		return client.post(null, url, header, params, null, handler);
	}

	public RequestHandle postFile(String url, Header[] header, RequestParams params, final HttpResponseHandler handler) {
		// A null params object is sent as it is, without the NUtil step.
		if (params != null) {
			List<BasicNameValuePair> p = params.getParamsList();
			NUtil.post(p);
			params.setParamsList(p, true);
		}
		return client.post(null, url, header, params, null, handler);
	}

	private RequestHandle post(Context ctx, String url, Header[] header, byte[] entity, String connType, HttpResponseHandler handler) {
		// The raw bytes become the body under the caller's content type, and ctx is handed to the
		// client with the request.
		ByteArrayEntity baEntity = new ByteArrayEntity(entity);
		return client.post(ctx, url, header, baEntity, connType, handler);
	}

	public <T> void get(final Class<T> clazz, final String requestName, final String url, Header[] header,
			final RequestDataCallback<T> callback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				// clear runs first, so the map stops tracking the finished request before the
				// callback sees null; only this handler checks callback for null.
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				// 失败后回到为null
				if (callback != null)
					callback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				// Any exception from decoding, parsing or the callback itself lands in the catch,
				// which then calls the callback again with null.
				try {
					clear(url);

					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					/**
					 * 用解析工具clazz解析json生成指定的数据结构。
					 */
					T t = gson.fromJson(json, clazz);
					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}
		};
		// The handle is stored so that a later form post to the same URL can cancel this request.
		add(url, get(url, header, handler));
	}

	public <T> void post(final Class<T> clazz, final String requestName, final String url, Header[] header, List<BasicNameValuePair> data,
			final RequestDataCallback<T> callback) {
		// By default, any earlier tracked request to the same URL is cancelled.
		post(clazz, requestName, url, header, data, callback, true);
	}

	public <T> void post(final Class<T> clazz, final String requestName, final String url, Header[] header, List<BasicNameValuePair> data,
			final RequestDataCallback<T> callback, boolean cancelLastTask) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				/**
				 * 失败后回到为null
				 */
				callback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				try {
					clear(url);
					/**
					 * 得到的数据是string("utf-8")
					 */
					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}

					/**
					 * 用解析工具clazz解析json生成指定的数据结构。
					 */
					T t = gson.fromJson(json, clazz);
					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}
		};
		// Dropping the earlier handle keeps post from cancelling that request.
		if (!cancelLastTask) {
			clear(url);
		}
		/**
		 * 执行网络请求
		 */
		add(url, post(url, header, data, handler));
	}

	public <T> void put(final Class<T> clazz, final String requestName, final String url, Header[] header, List<BasicNameValuePair> data,
			final RequestDataCallback<T> callback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				// 失败后回到为null
				callback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				try {
					clear(url);
					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					T t = gson.fromJson(json, clazz);

					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}
		};
		// put never cancels an earlier request; storing its handle just replaces any older one
		// under this URL.
		add(url, put(url, header, data, handler));
	}

	public <T> void delete(final Class<T> clazz, final String requestName, final String url, Header[] header, final RequestDataCallback<T> callback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				// 失败后回到为null
				callback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				try {
					clear(url);
					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					T t = gson.fromJson(json, clazz);
					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}
		};
		// The low-level delete NUtil-encodes the URL, but the map key and the log lines use the
		// URL as given.
		add(url, delete(url, header, handler));
	}

	public <T> void postFile(final Class<T> clazz, final String requestName, final String url, Header[] header, List<BasicNameValuePair> data,
			final CustomerProgress progress, final RequestDataCallback<T> callback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}
				// 失败后回到为null
				callback.dataCallback(statusCode, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				try {
					clear(url);
					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					T t = gson.fromJson(json, clazz);

					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Upload progress is forwarded only when a progress listener was supplied.
				if (progress != null) {
					progress.onProgress(bytesWritten, totalSize);
				}
			}

		};
		add(url, postFile(url, header, data, handler));
	}

	public <T> void postFile(final Class<T> clazz, final String requestName, final String url, Header[] header, byte[] fileContent,
			final CustomerProgress progress, final RequestDataCallback<T> callback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);
				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				// 失败后回到为null
				callback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				clear(url);
				String json;
				try {
					json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					T t = gson.fromJson(json, clazz);

					callback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					callback.dataCallback(null);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (progress != null) {
					progress.onProgress(bytesWritten, totalSize);
				}
			}
		};
		// The byte-array overload builds its request outside any try block, so a null array throws
		// from this call instead of reaching the handler.
		add(url, postFile(url, header, fileContent, handler));
	}

	public <T> void post(Context ctx, final Class<T> clazz, final String requestName, final String url, Header[] header, byte[] postData, String contentType,
			final RequestDataCallback<T> dataCallback) {
		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, byte[] content) {
				super.onFailure(statusCode, content);
				clear(url);

				if (MLog.debug) {
					try {
						String json = new String(content, "utf-8");
						MLog.i("Http", url + " " + statusCode + " " + json);
					} catch (Exception e) {
					}
				}

				/**
				 * 失败后回到为null
				 */
				dataCallback.dataCallback(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				try {
					clear(url);
					String json = new String(content, "utf-8");
					if (MLog.debug) {
						MLog.i("Http", url + " " + statusCode + " " + json);
					}
					T t = gson.fromJson(json, clazz);
					dataCallback.dataCallback(statusCode, t, content);
				} catch (Exception e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
					dataCallback.dataCallback(null);
				}
			}

		};
		// ctx and contentType go straight to the private byte-array post; the reply is handled the
		// same way as in the other typed methods.
		add(url, post(ctx, url, header, postData, contentType, handler));
	}
}
