// Stand-in for loopj android-async-http 1.4.6's com.loopj.android.http.RequestParams (the served
// jar's class is shadowed by this one). The app's HTTPCaller reads and replaces the plain fields
// with getParamsList() / setParamsList(list, replace); loopj's AsyncHttpClient asks for the query
// string (getParamString) and the request body (getEntity): url-encoded when there are only plain
// fields, multipart/form-data (loopj's own SimpleMultipartEntity, which reports upload progress to
// the response handler) when a file or stream was put.
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
	private static final String ENCODING = "UTF-8";

	/** Plain fields in the order they were put; a key may repeat only through setParamsList. */
	private final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, StreamPart> streams = new LinkedHashMap<String, StreamPart>();

	private static class StreamPart {
		final InputStream stream;
		final String name;

		StreamPart(InputStream stream, String name) {
			this.stream = stream;
			this.name = name;
		}
	}

	public RequestParams() {
	}

	/** Sets a plain field, replacing an earlier value of the same key; null key or value is ignored. */
	public void put(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		removeParam(key);
		params.add(new BasicNameValuePair(key, value));
	}

	/** Adds a file part (sent under the file's own name). */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		if (key != null) {
			files.put(key, file);
		}
	}

	/** Adds a stream part with the given file name, as application/octet-stream. */
	public void put(String key, InputStream stream, String name) {
		if (key != null && stream != null) {
			streams.put(key, new StreamPart(stream, name));
		}
	}

	/** A copy of the plain fields, in order. */
	public List<BasicNameValuePair> getParamsList() {
		return new ArrayList<BasicNameValuePair>(params);
	}

	/** Replaces the plain fields with list (replace true) or appends list to them (false). */
	public void setParamsList(List<BasicNameValuePair> list, boolean replace) {
		if (replace) {
			params.clear();
		}
		if (list != null) {
			params.addAll(list);
		}
	}

	/** The plain fields as an url-encoded query string (no leading "?"). */
	protected String getParamString() {
		return URLEncodedUtils.format(params, ENCODING);
	}

	/** The request body; progressHandler is told of the bytes written of a multipart body. */
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
		if (files.isEmpty() && streams.isEmpty()) {
			return new UrlEncodedFormEntity(params, ENCODING);
		}
		SimpleMultipartEntity entity = new SimpleMultipartEntity(progressHandler);
		for (BasicNameValuePair p : params) {
			entity.addPartWithCharset(p.getName(), p.getValue(), ENCODING);
		}
		for (Map.Entry<String, StreamPart> e : streams.entrySet()) {
			StreamPart part = e.getValue();
			entity.addPart(e.getKey(), part.name, part.stream, APPLICATION_OCTET_STREAM);
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			entity.addPart(e.getKey(), e.getValue(), APPLICATION_OCTET_STREAM);
		}
		return entity;
	}

	private void removeParam(String key) {
		for (Iterator<BasicNameValuePair> it = params.iterator(); it.hasNext();) {
			if (it.next().getName().equals(key)) {
				it.remove();
			}
		}
	}
}
