package com.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Keeps the application context from start-up and names the app's storage directories.
 */
public class StorageUtil {

	private static Context context = null;

	/**
	 * Called first thing by the Application.
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		getDownloadDir();
	}

	static Context getContext() {
		return context;
	}

	/**
	 * Directory for downloaded files: the app's external files dir "download" when external
	 * storage is mounted, else "download" under the internal files dir. Created if missing.
	 */
	public static File getDownloadDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir("download");
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
