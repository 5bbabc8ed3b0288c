package com.app.util;

import android.util.Log;

/**
 * Log helper; prints only while debug is on (RuntimeData.init copies AppConfig.debug into it).
 */
public class MLog {

	public static boolean debug = false;

	private static final String TAG = "MLog";

	public static void i(String msg) {
		if (debug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
