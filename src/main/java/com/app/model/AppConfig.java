package com.app.model;

import com.app.controller.IFunctionRouter;

/**
 * Start-up configuration of the app, filled in by the Application and kept by RuntimeData.
 */
public class AppConfig {

	/** Base64 of the default server address, used when Util.getUrl gives none. */
	public String ip;

	public String buildAt;

	/** The app's service (a MessageService subclass). */
	public Class<?> service;

	/** Class name the launcher shortcut opens. */
	public String shortcutClassName;

	/** Activity started when a notification is tapped and the app is not running. */
	public Class<?> startActivity;

	public boolean debug = false;

	public String umengKey;

	/** Market channel; RuntimeData fills it from Util.getChannel when empty. */
	public String channel = "";

	public int notificationCount;

	public int notificationIcon = -1;

	/** Image shown in push notifications; -1 = none. */
	public int notificationImg = -1;

	/** App icon for shortcuts and notifications; -1 = none. */
	public int iconResourceId = -1;

	public IFunctionRouter appFunctionRouter;

	/** Last location as "longitude,latitude". */
	public String longitude_latitude;

	public String xCode = "";

	public String sdks;

	public AppConfig() {
	}
}
