package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's SharedPreferences (file named after the package). The context comes from
 * RuntimeData, which sets it at the very start of RuntimeData.init, before its first use here;
 * StorageUtil's context (set even earlier by the Application) is the fallback.
 */
public class SPManager {

	private static SPManager _instance = null;

	public static SPManager getInstance() {
		if (_instance == null) {
			_instance = new SPManager();
		}
		return _instance;
	}

	private SPManager() {
	}

	/**
	 * Looked up on every call (Android keeps the instance), so a new application context is
	 * always the one used.
	 */
	private SharedPreferences getSP() {
		Context ctx = RuntimeData.getInstance().getContext();
		if (ctx == null) {
			ctx = StorageUtil.getContext();
		}
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return getSP().getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		getSP().edit().putBoolean(key, value).commit();
	}

	public long getLong(String key) {
		return getSP().getLong(key, 0);
	}

	public void putLong(String key, long value) {
		getSP().edit().putLong(key, value).commit();
	}

	/**
	 * Returns "" when the key is not set.
	 */
	public String getString(String key) {
		return getSP().getString(key, "");
	}

	public void putString(String key, String value) {
		getSP().edit().putString(key, value).commit();
	}
}
