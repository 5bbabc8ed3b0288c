package com.app.model;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities; AppExit finishes them all.
 */
public class ActivityManager {

	private static ActivityManager _instance = null;

	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static ActivityManager getInstance() {
		if (_instance == null) {
			_instance = new ActivityManager();
		}
		return _instance;
	}

	private ActivityManager() {
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every tracked activity, newest first. The process itself keeps running.
	 */
	public synchronized void AppExit() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity act = activities.get(i).get();
			if (act != null && !act.isFinishing()) {
				act.finish();
			}
		}
		activities.clear();
	}
}
