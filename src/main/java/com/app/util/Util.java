package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App, network and formatting helpers.
 */
public class Util {

	private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The server address from the application's manifest meta-data "url", or "" when none.
	 */
	public static String getUrl(Context ctx) {
		return getMetaData(ctx, "url");
	}

	/**
	 * True for an absolute http or https address.
	 */
	public static boolean isURL(String url) {
		return url != null && URL_PATTERN.matcher(url.trim()).matches();
	}

	/**
	 * Network type for the "net" field: "wifi", the APN name (or "mobile") on a mobile network,
	 * another network's type name, or "none" when not connected.
	 */
	public static String getAPNType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			return TextUtils.isEmpty(apn) ? "mobile" : apn.toLowerCase(Locale.US);
		}
		return String.valueOf(info.getTypeName()).toLowerCase(Locale.US);
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * The market channel from the manifest meta-data "UMENG_CHANNEL", or "" when none.
	 */
	public static String getChannel(Context ctx) {
		return getMetaData(ctx, "UMENG_CHANNEL");
	}

	public static String getAppName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		CharSequence label = ctx.getApplicationInfo().loadLabel(pm);
		return label == null ? "" : label.toString();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Switches Wi-Fi on or off (needs CHANGE_WIFI_STATE; newer systems may refuse it).
	 */
	@SuppressWarnings("deprecation")
	public static void setWIFIEnabled(Context ctx, boolean enabled) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			try {
				wm.setWifiEnabled(enabled);
			} catch (SecurityException e) {
				if (MLog.debug) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Best effort: Android has no switch for mobile data that an ordinary app may use. From
	 * API 26 the request is made and a refusal is ignored; before that nothing is done.
	 */
	@SuppressWarnings("deprecation")
	public static void setMobileDataEnabled(Context ctx, boolean enabled) {
		if (Build.VERSION.SDK_INT >= 26) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				try {
					tm.setDataEnabled(enabled);
				} catch (RuntimeException e) {
					if (MLog.debug) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * True when the top activity of the app's task belongs to another package. With no task
	 * known, the app counts as in the foreground.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return !tasks.get(0).topActivity.getPackageName().equals(ctx.getPackageName());
		}
		return false;
	}

	/**
	 * Opens the package installer for the APK file at path.
	 */
	public static void openAPK(Context ctx, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	/**
	 * Remaining time as text, e.g. 45 gives "45" + secondUnit, 150 gives "2" + minuteUnit + "30"
	 * + secondUnit.
	 */
	public static String formatTime(int seconds, String secondUnit, String minuteUnit) {
		if (seconds < 0) {
			seconds = 0;
		}
		if (seconds < 60) {
			return seconds + secondUnit;
		}
		int minutes = seconds / 60;
		int rest = seconds % 60;
		return minutes + minuteUnit + (rest > 0 ? rest + secondUnit : "");
	}

	/**
	 * Speed in bytes per second as text: "512B/s", "12.5KB/s", "1.2MB/s".
	 */
	public static String formatSpeed(long bytesPerSecond) {
		if (bytesPerSecond < 1024) {
			return bytesPerSecond + "B/s";
		} else if (bytesPerSecond < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
		}
		return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String getMetaData(Context ctx, String key) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(key);
				if (value != null) {
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (MLog.debug) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
