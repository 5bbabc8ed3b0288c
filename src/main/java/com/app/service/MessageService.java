package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service; the work is done by ServiceMain. Started with an int extra
 * "type" (0 start, 1 back/foreground, 2 download, 3 update check).
 */
public class MessageService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceMain.Instance().init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			ServiceMain.Instance().onStartCommand(intent);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ServiceMain.Instance().onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
