// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). The device is
// replaced by the manifest meta-data "location" = "lat,lon,city" (e.g. "31.2304,121.4737,上海市"):
// start() and requestLocation() report that fix to the registered listeners on the main thread.
// Without a readable "location" the fix has both coordinates Double.MIN_VALUE and no city. The
// position never changes, so the fix is not repeated every scan span.
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the client; the fix follows on the main thread. */
	public void start() {
		if (!started) {
			started = true;
			mainHandler.post(report);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}

	/** Asks for one more fix; 0 when one will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(report);
		return 0;
	}

	private BDLocation readFix() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData == null ? null : ai.metaData.get("location");
			if (value != null) {
				String[] parts = value.toString().split(",", 3);
				if (parts.length >= 2) {
					double lat = Double.parseDouble(parts[0].trim());
					double lon = Double.parseDouble(parts[1].trim());
					String city = parts.length == 3 ? parts[2].trim() : null;
					return new BDLocation(lat, lon, city);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no fix
		} catch (NumberFormatException e) {
			// no fix
		}
		return new BDLocation();
	}
}
