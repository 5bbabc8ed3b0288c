/*
 * Holds process-wide runtime state: the application context, the config, the user's basic profile,
 * the server base URL, location and a list of common request parameters. init must run once before
 * the rest is used. It sets the context, loads the stored profile through SPManager, picks the
 * server URL and builds the parameter list. Later setters such as setLocation, setLoginStatus and
 * netChange rewrite single entries of that list through updateCommonField, and getCommonFieldList
 * and getCommonFieldString hand it out for requests.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.ImageControllerImpl;
import com.app.model.protocol.UserP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RuntimeData {
	private static RuntimeData _instance = null;

	public long userId;

	private UserP selfData = null;

	private Context ctx = null;

	private String currentServerUrl = "";

	private Header[] header = null;

	private List<BasicNameValuePair> commonField = null;

	private Activity currentActivity = null;

	private AppConfig appConfig = null;

	/**
	 * Latitude first, then longitude. Both start at Double.MIN_VALUE until setLocation replaces
	 * the array, and initCommonField sends whatever is here when it runs.
	 */
	private double[] location = { Double.MIN_VALUE, Double.MIN_VALUE };

	private String city = "";

	/**
	 * The constructor is private, so this lazily created instance is the only one.
	 */
	public static RuntimeData getInstance() {
		if (_instance == null) {
			_instance = new RuntimeData();
		}
		return _instance;
	}

	private RuntimeData() {
	}

	public void init(Context ctx, AppConfig appConfig) {
		// Because of the ctx null check, every call after the first does nothing, even if it
		// passes a different config.
		if (this.ctx == null) {
			// An Activity is swapped for its application context, so this long-lived singleton
			// holds no reference to a screen.
			if (ctx instanceof Activity) {
				this.ctx = ctx.getApplicationContext();
			} else {
				this.ctx = ctx;
			}
			this.appConfig = appConfig;
			MLog.debug = appConfig.debug;
			// The channel is filled in here, before initStatistics, so the analytics setup
			// receives it.
			if (TextUtils.isEmpty(this.appConfig.channel)) {
				this.appConfig.channel = getFR();
			}
			// The stored profile is loaded before initCommonField so that the userId parameter
			// carries the saved id.
			getSelfData().setId(SPManager.getInstance().getLong("userId"));
			getSelfData().setUsername(SPManager.getInstance().getString("username"));
			getSelfData().setAvatarUrl(SPManager.getInstance().getString("avatarUrl"));

			// The server URL must be set before getURL is used, and the common fields need both
			// ctx and the loaded profile.
			initServerUrl();
			initServerHeader();
			initCommonField();
			ImageControllerImpl.getInstance().init(this.ctx);
			
			initStatistics();
			ControllerFactory.getAppController().getLocation(callback);
		}
	}

	public void setCommonUserId(long userId) {
		// Only the request parameter changes; the userId field, selfData and stored preferences
		// are left as they are.
		updateCommonField("userId", userId + "");
	}

	public long getUid() {
		return userId;
	}

	public void setLoginStatus(boolean status) {
		SPManager.getInstance().putBoolean("login", status);
		// The stored flag is mirrored into the log parameter as 1 or 0, the same encoding
		// initCommonField uses.
		updateCommonField("log", status ? "1" : "0");
	}

	public boolean getLoginStatus() {
		return SPManager.getInstance().getBoolean("login");
	}

	public void setActivity(boolean activity) {
		SPManager.getInstance().putBoolean("activity", activity);
	}

	public boolean getActivity() {
		return SPManager.getInstance().getBoolean("activity");
	}

	public String getNickname() {
		return SPManager.getInstance().getString("nickname");
	}

	private void initStatistics() {
		if (!TextUtils.isEmpty(appConfig.umengKey)) {
			AnalyticsConfig.setAppkey(appConfig.umengKey);
		}
		if (!TextUtils.isEmpty(appConfig.channel)) {
			AnalyticsConfig.setChannel(appConfig.channel);
		}
		// If the key or channel is empty, that setting is skipped; activity duration tracking is
		// switched off either way.
		MobclickAgent.openActivityDurationTrack(false);
	}

	public Context getContext() {
		return ctx;
	}

	private void initServerUrl() {
		String url = Util.getUrl(ctx);
		// A valid URL from Util.getUrl wins; otherwise the Base64 text in appConfig.ip is decoded
		// and used as the base.
		if (Util.isURL(url)) {
			currentServerUrl = url;
		} else {
			currentServerUrl = new String(Base64.decode(appConfig.ip, Base64.DEFAULT));
		}
	}

	/**
	 * Null or empty input returns null. Any string starting with a scheme is returned unchanged. For
	 * example, "user/info" and "/user/info" both become currentServerUrl + "/user/info".
	 */
	public String getURL(String url) {
		if (url == null || url.equals("")) {
			return null;
		} else {
			if (!url.startsWith("https://") && !url.startsWith("http://")) {
				if (url.startsWith("/")) {
					url = currentServerUrl + url;
				} else {
					url = currentServerUrl + "/" + url;
				}
			}
			return url;
		}
	}

	/**
	 * Pairs are appended without checking for names already present, so a second call leaves
	 * duplicates and updateCommonField then changes only the first of each.
	 */
	public void initCommonField() {
		if (commonField == null) {
			commonField = new ArrayList<BasicNameValuePair>();
		}
		 if (this.location != null) {
		 commonField.add(new BasicNameValuePair("lat", "" + this.location[0]));
		 commonField.add(new BasicNameValuePair("lon", "" + this.location[1]));
		 }

		commonField.add(new BasicNameValuePair("net", Util.getAPNType(ctx)));
		commonField.add(new BasicNameValuePair("userId", "" + getSelfData().getId()));
		commonField.add(new BasicNameValuePair("log", getLoginStatus() ? "1" : "0"));
		commonField.add(new BasicNameValuePair("pf", "android"));
		commonField.add(new BasicNameValuePair("pf_ver", android.os.Build.VERSION.RELEASE));
		commonField.add(new BasicNameValuePair("man", android.os.Build.MANUFACTURER));
		commonField.add(new BasicNameValuePair("mod", android.os.Build.MODEL));
		commonField.add(new BasicNameValuePair("ver", Util.getVersionName(ctx)));
		commonField.add(new BasicNameValuePair("fr", getFR()));
		commonField.add(new BasicNameValuePair("per_page", Const.PER_PAGE));

	}

	/**
	 * location needs at least two entries, latitude first; the lat and lon parameters are updated
	 * in place, so later requests carry the new values.
	 */
	public void setLocation(double[] location, String city) {
		this.location = location;
		updateCommonField("lat", location[0] + "");
		updateCommonField("lon", location[1] + "");
		this.city = city;
	}

	public void netChange() {
		updateCommonField("net", Util.getAPNType(ctx));
	}

	/**
	 * Replaces the first pair named key at its own index, or appends a new pair when none matches.
	 * For example, net=a becomes net=b in place, while an unseen key lands at the end. commonField
	 * must already exist, so init has to run first.
	 */
	private void updateCommonField(String key, String value) {
		boolean result = true;

		for (int i = 0; i < commonField.size(); i++) {
			BasicNameValuePair t = commonField.get(i);
			if (t.getName().equals(key)) {
				commonField.set(i, new BasicNameValuePair(key, value));
				result = false;
				break;
			}
		}

		if (result) {
			commonField.add(new BasicNameValuePair(key, value));
		}
	}

	public List<BasicNameValuePair> getCommonFieldList() {
		// Returns the live list, so later updates are seen by anyone who holds it.
		return commonField;
	}

	public String getCommonFieldString() {
		// Each pair becomes name=value, joined by &, giving a fragment like pf=android&log=1.
		return URLEncodedUtils.format(commonField, "utf-8");
	}

	public void initServerHeader() {
	}

	private String getFR() {
		String fr = Util.getChannel(ctx);
		// An empty channel from Util.getChannel falls back to a fixed default name.
		if (TextUtils.isEmpty(fr)) {
			fr = "guanwang_web_01";
		}
		return fr;
	}

	public Header[] getServerHeader() {
		return null;
	}

	public UserP getSelfData() {
		// Created lazily, so callers never get null, even after setSelfData(null).
		if (selfData == null) {
			selfData = new UserP();
		}
		return selfData;
	}

	public void setSelfData(UserP selfData) {

		// Only non-empty names and URLs and a positive id are written to storage, so a partial
		// object keeps the earlier stored values; the userId parameter is not touched here.
		this.selfData = selfData;
		if (this.selfData != null) {
			if (!TextUtils.isEmpty(this.selfData.getUsername())) {
				SPManager.getInstance().putString("username", selfData.getUsername());
			}
			if (!TextUtils.isEmpty(this.selfData.getAvatarUrl())) {
				SPManager.getInstance().putString("avatarUrl", selfData.getAvatarUrl());
			}
			if (!TextUtils.isEmpty(this.selfData.getNickname())) {
				SPManager.getInstance().putString("nickname", selfData.getNickname());
			}
			if (this.selfData.getId() > 0) {
				SPManager.getInstance().putLong("userId", this.selfData.getId());
			}
		}
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void exit() {
		currentActivity = null;
	}

	/** 纬度,经度 */
	public double[] getLocation() {
		return location;
	}

	public String getCity() {
		return city;
	}

	private RequestDataCallback<double[]> callback = new RequestDataCallback<double[]>() {
		@Override
		public void dataCallback(double[] data) {
			System.out.println("经度:" + data[0] + "纬度:" + data[1]);
		}

	};

}
