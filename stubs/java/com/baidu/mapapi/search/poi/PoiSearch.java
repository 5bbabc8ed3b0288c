// Stand-in for the Baidu search SDK's place search (com.baidu.mapapi.search.poi.PoiSearch). The map
// service is replaced by the project's server: searchNearby asks
// GET <meta-data url>/place/nearby?keyword=&lat=&lon=&radius= on a worker thread and hands the
// places to the listener on the main thread. The server address is the manifest meta-data "url" of
// the context given to SDKInitializer.initialize.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers only searchNearby, while Baidu's class also has city, bound and detail searches, so this
 * stub never calls onGetPoiDetailResult.
 */
public class PoiSearch {
	private static final int TIMEOUT = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetPoiSearchResultListener listener;
	private volatile boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; false when keyword or location is missing or this search is destroyed. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed || option == null || option.keyword == null || option.location == null) {
			return false;
		}
		final String keyword = option.keyword;
		final LatLng center = option.location;
		// The radius goes to the server as given, with no default, so an option whose radius was
		// never set asks for radius=0.
		final int radius = option.radius;
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(search(keyword, center, radius));
			}
		}, "PoiSearch").start();
		return true;
	}

	/** Stops further results from reaching the listener. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private void deliver(final PoiResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener l = listener;
				if (!destroyed && l != null) {
					l.onGetPoiResult(result);
				}
			}
		});
	}

	private static PoiResult search(String keyword, LatLng center, int radius) {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		HttpURLConnection conn = null;
		try {
			String base = serverUrl();
			if (base == null) {
				return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, places);
			}
			while (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			String url = base + "/place/nearby?keyword=" + URLEncoder.encode(keyword, "UTF-8")
					+ "&lat=" + center.latitude + "&lon=" + center.longitude + "&radius=" + radius;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, places);
			}
			JSONObject reply = new JSONObject(readAll(conn.getInputStream()));
			if (reply.optInt("errorCode", 1) != 0) {
				return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, places);
			}
			JSONArray array = reply.optJSONArray("places");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo info = new PoiInfo();
				info.name = o.optString("name");
				info.address = o.optString("address");
				info.location = new LatLng(o.getDouble("lat"), o.getDouble("lon"));
				places.add(info);
			}
			return new PoiResult(places.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
					: SearchResult.ERRORNO.NO_ERROR, places);
		} catch (Exception e) {
			return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, new ArrayList<PoiInfo>());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String serverUrl() throws PackageManager.NameNotFoundException {
		Context ctx = SDKInitializer.getContext();
		if (ctx == null) {
			return null;
		}
		ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
				PackageManager.GET_META_DATA);
		Object url = ai.metaData == null ? null : ai.metaData.get("url");
		return url == null ? null : url.toString();
	}

	private static String readAll(InputStream in) throws java.io.IOException {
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
