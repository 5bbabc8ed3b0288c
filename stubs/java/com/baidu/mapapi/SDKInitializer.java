// Stand-in for the Baidu Map SDK's initializer (com.baidu.mapapi.SDKInitializer). It keeps the
// application context, from which the PoiSearch stand-in reads the server address (manifest
// meta-data "url").
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** For the other stand-ins: the context given to initialize, or null before it. */
	public static Context getContext() {
		return appContext;
	}
}
