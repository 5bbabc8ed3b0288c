/*
 * Builds and posts chat-style push notifications from a message, ticker text and optional avatar,
 * reusing a small ring of notification ids. showNotify takes the next id from getPushId, reuses or
 * creates the Notification kept for that id, and hands it to the public updatePushNotify. That
 * method picks the avatar from a configured resource, an image loaded from a URL, or the app icon.
 * Each path then calls the private updatePushNotify, which fills the text, ticker, defaults and
 * tap broadcast and posts it. removeNotification cancels every id the map has recorded.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.lorlevia.base.R;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationMessageManager {

	private HashMap<Integer, Notification> notifications = null;
	/**
	 * Keyed by push id, so a wrapped id finds the same Notification and RemoteViews again; created
	 * lazily in getPushId, not in initMap.
	 */
	private HashMap<Integer, Notification> pushNotifications = null;
	/**
	 * Ids handed out start at PUSH_ID + 1, because getPushId increments before returning.
	 */
	public final int PUSH_ID = 10000;
	/**
	 * Zero or less disables wrapping, so ids keep growing from PUSH_ID.
	 */
	private int maxShowCount = 0;
	private int notificationIcon = -1;

	/**
	 * From app config; any value above -1 is a fixed avatar resource that skips URL loading.
	 */
	private int notificationImg = -1;
	private NotificationManager notificationManager;
	private int currPushID = PUSH_ID;
	private Context mContext;
	private Resources resources;
	long[] vibratorPattern = { 100, 300 };

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	public NotificationMessageManager(Context context, int pushMaxCount,
			int notificationIcon) {
		this.mContext = context.getApplicationContext();
		this.resources = mContext.getResources();
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.maxShowCount = pushMaxCount;
		this.notificationIcon = notificationIcon;
		this.notificationImg = ControllerFactory.getAppController()
				.getAppConfig().notificationImg;
	}

	/**
	 * With maxShowCount 3 this yields 10001, 10002, 10003, then resets to 10000 and yields 10001
	 * again, so at most three notifications are shown and the oldest is replaced.
	 */
	private int getPushId() {
		if (pushNotifications == null) {
			pushNotifications = new HashMap<Integer, Notification>();
		}
		// The check runs before the increment, so the reset fires only after the last id in the
		// ring has been returned.
		if (maxShowCount > 0 && currPushID >= PUSH_ID + maxShowCount) {
			currPushID = PUSH_ID;
		}
		currPushID++;
		MLog.e("push", "id" + currPushID);
		return currPushID;
	}

	public void showNotify(final String message, final String tickerText,
			final String userName, final String url,
			final boolean sound, final boolean vibrate, final boolean lights) {

		initMap();
		int pushId = getPushId();
		Notification notification = pushNotifications.get(pushId);
		// Only the first use of an id creates a Notification; later uses on the same id overwrite
		// the stored one's views.
		if (notification == null) {
			notification = new Notification();
			notification.icon = notificationIcon;
			notification.contentView = new RemoteViews(
					mContext.getPackageName(), R.layout.push_notify);
			pushNotifications.put(pushId, notification);
		}
		updatePushNotify(message, tickerText, userName, url, pushId,
				notification, sound, vibrate, lights);
	}

	/**
	 * Arguments are passed on by position: message becomes the title, tickerText the description
	 * line, and the third argument the ticker. soneUrl is used only to fetch the avatar.
	 */
	public void updatePushNotify(final String message,
			final String tickerText, final String avaterUrl, String soneUrl,
			final int pushId, final Notification notification,
			final boolean sound, final boolean vibrate, final boolean lights) {

		// A configured image wins over any URL, and the notification is posted at once.
		if (notificationImg > -1) {
			notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
					notificationImg);
			updatePushNotify(message, tickerText, avaterUrl, pushId, notification,

			sound, vibrate, lights);
		} else if (!TextUtils.isEmpty(soneUrl)) {

			try {
				// The relative URL is resolved through RuntimeData before loading; the
				// notification is posted from the callback, once the image is done.
				String url = RuntimeData.getInstance().getURL(soneUrl);
				ControllerFactory.getImageController().loadBitmap(url,
						new RequestDataCallback<Bitmap>() {

							@Override
							public void dataCallback(Bitmap obj) {
								// A failed load still posts the notification, with the app icon as
								// avatar.
								if (obj == null) {
									notification.contentView
											.setImageViewResource(
													R.id.img_push_notify_avatar,
													ControllerFactory
															.getAppController()
															.getAppConfig().iconResourceId);
								} else {
									notification.contentView
											.setImageViewBitmap(
													R.id.img_push_notify_avatar,
													obj);
								}

								updatePushNotify(message, tickerText,
										avaterUrl, pushId, notification, sound,
										vibrate, lights);
							}
						});
			} catch (Exception e) {
				if (MLog.debug) {
					e.printStackTrace();
				}
				// If resolving or starting the load throws, the app icon is used and the
				// notification is posted right away.
				notification.contentView.setImageViewResource(
						R.id.img_push_notify_avatar,
						ControllerFactory.getAppController().getAppConfig().iconResourceId);

				updatePushNotify(message, tickerText, avaterUrl, pushId,
						notification, sound, vibrate, lights);
			}

		} else {
			// No URL and no configured image: app icon.
			notification.contentView.setImageViewResource(
					R.id.img_push_notify_avatar,
					ControllerFactory.getAppController().getAppConfig().iconResourceId);

			updatePushNotify(message, tickerText, avaterUrl, pushId,
					notification, sound, vibrate, lights);
		}
	}

	/**
	 * Sets text, alerts and tap action on the given Notification and posts it under pushId,
	 * replacing anything already shown under that id.
	 */
	private void updatePushNotify(final String title, final String desc,
			final String tickerText, final int pushId, Notification notification,
			boolean sound, boolean vibrate, boolean lights) {

		    RemoteViews contentView = notification.contentView;
			// Html.fromHtml turns markup in the text into styled spans for the text views.
			Spanned spdTitle=Html.fromHtml(title);
			Spanned spdDesc=Html.fromHtml(desc);
			
			contentView.setTextViewText(R.id.txt_push_notify_title,
					spdTitle);

			contentView.setTextViewText(R.id.txt_push_notify_desc,
					spdDesc);

			// A reused Notification starts without the earlier push's ticker and defaults.
			notification.tickerText = null;
			notification.defaults = 0;
			if (!TextUtils.isEmpty(tickerText)) {
				notification.tickerText = tickerText;
			}
			if (sound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (vibrate) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (lights) {
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
			notification.when = System.currentTimeMillis();

			// Only this app's receiver gets the tap, and nobody can change the intent.
			Intent resultIntent = new Intent(mContext.getPackageName() + "."
					+ APIDefineConst.BROADCAST_ACTION_NOTIFICATION).setPackage(mContext.getPackageName());
			// Using pushId as request code gives each slot its own PendingIntent;
			// FLAG_UPDATE_CURRENT refreshes the one for a reused id.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					pushId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			notification.contentIntent = pendingIntent;

		try {
			MLog.d("XX", "push:id==="+pushId);
			// A failure to post is swallowed; the Notification stays in the map.
			notificationManager.notify(pushId, notification);
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels every id recorded so far and forgets them, but currPushID is not reset, so numbering
	 * continues where it stopped.
	 */
	public void removeNotification() {

		if (pushNotifications == null) {
			return;
		}
		Iterator<Integer> iterator = pushNotifications.keySet().iterator();
		while (iterator.hasNext()) {
			notificationManager.cancel(iterator.next());
		}
		pushNotifications.clear();

	}

	private void initMap() {
		if (notifications == null) {
			notifications = new HashMap<Integer, Notification>();
		}
	}

}
