/*
 * Handles two kinds of notifications: push messages, which use the same id ring and avatar
 * selection as the message manager, and per-task download progress. showNotification creates one
 * Notification per DownloadTask flag on first call, with icon, name, ticker and a tap intent that
 * opens the saved package for installing. Every call then goes to updateNotification, which
 * rewrites the status text, remaining time, speed and progress bar and posts it under the task
 * flag. removeNotification(DownloadTask) cancels and forgets one task; the no-argument overload
 * clears all push ids. The download map is created on demand by initMap before each use.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;
import com.lorlevia.base.R;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationsManager {

	/**
	 * Download notifications keyed by task flag, so repeated progress calls update one entry
	 * instead of stacking new ones.
	 */
	private HashMap<Integer, Notification> notifications = null;
	/**
	 * Push notifications keyed by ring id; created in getPushId.
	 */
	private HashMap<Integer, Notification> pushNotifications = null;
	public final int PUSH_ID = 10000;
	private int maxShowCount = 0;
	private int notificationIcon = -1;

	private int notificationImg = -1;
	private NotificationManager nm;
	private int currPushID = PUSH_ID;
	/**
	 * Left null if the vibrator service lookup throws.
	 */
	private Vibrator vibrator = null;
	private Context mContext;
	long[] vibratorPattern = { 100, 300 };

	public NotificationsManager(Context context, int pushMaxCount,
			int notificationIcon) {
		this.mContext = context.getApplicationContext();
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.maxShowCount = pushMaxCount;
		this.notificationIcon = notificationIcon;
		this.notificationImg = ControllerFactory.getAppController()
				.getAppConfig().notificationImg;
		try {
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
			vibrator = null;
		}
	}

	/**
	 * Same ring as in the message manager: with maxShowCount 2 the ids run 10001, 10002, 10001,
	 * 10002.
	 */
	private int getPushId() {
		if (pushNotifications == null) {
			pushNotifications = new HashMap<Integer, Notification>();
		}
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
	 * Only the avatar image on the stored views is set here; nothing is posted to the
	 * NotificationManager from this method. Note the parameter order: the fourth argument, named
	 * avaterUrl, is the one loaded.
	 */
	public void updatePushNotify(final String message,
			final String tickerText, final String soneUrl, String avaterUrl,
			final int pushId, final Notification notification,
			final boolean sound, final boolean vibrate, final boolean lights) {

		if (notificationImg > -1) {
			notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
					notificationImg);
		} else if (!TextUtils.isEmpty(avaterUrl)) {

			try {
				// The bitmap arrives through the callback, so the avatar may change after this
				// method returns.
				String url = RuntimeData.getInstance().getURL(avaterUrl);
				ControllerFactory.getImageController().loadBitmap(url,
						new RequestDataCallback<Bitmap>() {

							@Override
							public void dataCallback(Bitmap obj) {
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
							}
						});
			} catch (Exception e) {
				// Any exception while resolving or starting the load falls back to the app icon.
				notification.contentView.setImageViewResource(
						R.id.img_push_notify_avatar,
						ControllerFactory.getAppController().getAppConfig().iconResourceId);
			}

		}
	}

	/**
	 * Cancels every recorded push id and empties the map; the download map is not touched.
	 */
	public void removeNotification() {

		if (pushNotifications == null) {
			return;
		}
		Iterator<Integer> iterator = pushNotifications.keySet().iterator();
		while (iterator.hasNext()) {
			nm.cancel(iterator.next());
		}
		pushNotifications.clear();

	}

	private void initMap() {
		if (notifications == null) {
			notifications = new HashMap<Integer, Notification>();
		}
	}

	@SuppressWarnings("deprecation")
	public void showNotification(final DownloadTask task) {
		initMap();
		// The task flag is the key here, the PendingIntent request code and the notification id,
		// so it must be unique per running download.
		Notification notification = notifications.get(task.getFlag());
		if (notification == null) {
			notification = new Notification();

			// -1 means the task has no icon of its own, so the system download icon is used for
			// both the status bar and the layout image.
			if (task.getIconResourceId() == -1) {
				notification.icon = android.R.drawable.stat_sys_download;
			} else {
				notification.icon = task.getIconResourceId();
			}

			final RemoteViews remoteView = new RemoteViews(
					mContext.getPackageName(), R.layout.notification_down);
			if (task.getIconResourceId() == -1) {
				remoteView.setImageViewResource(R.id.img_icon,
						android.R.drawable.stat_sys_download);
			} else {
				remoteView.setImageViewResource(R.id.img_icon,
						task.getIconResourceId());
			}
			// A remote icon replaces the resource icon once loaded; the change is shown on the
			// next post from updateNotification.
			if (!TextUtils.isEmpty(task.getIconUrl())) {

				ControllerFactory.getImageController().loadBitmap(
						task.getIconUrl(), new RequestDataCallback<Bitmap>() {

							@Override
							public void dataCallback(Bitmap obj) {

								remoteView.setImageViewBitmap(R.id.img_icon,
										obj);

							}
						});
			}

			String name = mContext.getString(R.string.notify_down)
					+ task.getName();
			remoteView.setTextViewText(R.id.txt_download_name, name);

			notification.contentView = remoteView;
			notification.tickerText = name;

			// Tapping the notification opens the downloaded package installer
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			// The intent points at the saved file path with the package archive MIME type, so the
			// system offers to install it.
			intent.setDataAndType(
					Uri.parse("file://" + task.getDownloadSavePath()),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
					task.getFlag(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = pendingIntent;

			// Stored only on first creation; later calls skip all of this setup and just update.
			notifications.put(task.getFlag(), notification);
		}
		updateNotification(task, notification);
	}

	private void updateNotification(DownloadTask task,
			Notification notification) {
		String text;
		// Nothing is posted for a Notification without a content view.
		if (notification.contentView != null) {

			// status 32: download failed
			if (task.getStatus() == DownloadTask.STATUS_FAILED) {
				text = mContext.getString(R.string.notify_down_fail)
						+ task.getName();
				notification.contentView.setTextViewText(
						R.id.txt_download_name, text);
				// 0xFFFF0000 is opaque red in ARGB, marking the failure line; the progress bar
				// keeps its last value.
				notification.contentView.setTextColor(R.id.txt_download_name,
						0xFFFF0000);
				notification.contentView.setTextViewText(
						R.id.txt_update_notification_remaining_time, "");
				notification.contentView.setTextViewText(
						R.id.txt_update_notification_speed, "");
			} else {

				// status 16: download finished
				if (task.getStatus() == DownloadTask.STATUS_FINISHED) {
					text = mContext.getString(R.string.notify_down_success)
							+ task.getName();
					notification.contentView.setTextViewText(
							R.id.txt_download_name, text);
					notification.contentView
							.setTextViewText(
									R.id.txt_update_notification_remaining_time,
									mContext.getString(R.string.notify_down_install));
					notification.contentView.setTextViewText(
							R.id.txt_update_notification_speed, "");

				} else if (task.getDownloadSpeed() > 0) {
					// Remaining size over speed: 6,000,000 left at speed 200,000 gives 30, which
					// formatTime renders with the localized second and minute labels.
					int second = (int) ((task.getDownloadTotalSize() - task
							.getDownloadFinishedSize()) / task
							.getDownloadSpeed());
					text = Util.formatTime(second,
							mContext.getString(R.string.notify_time_second),
							mContext.getString(R.string.notify_time_minute));
					notification.contentView.setTextViewText(
							R.id.txt_update_notification_remaining_time, text);

					text = Util.formatSpeed(task.getDownloadSpeed());
					notification.contentView.setTextViewText(
							R.id.txt_update_notification_speed, text);
				}
				// Multiplying before dividing keeps integer division from truncating to zero. For
				// example, 4,000,000 * 100 / 10,000,000 = 40. Finished tasks reach this line too.
				// An unknown (0) total size shows no progress.
				int progress = task.getDownloadTotalSize() > 0 ? (int) (task.getDownloadFinishedSize()
						* 100 / task.getDownloadTotalSize()) : 0;
				notification.contentView.setProgressBar(
						R.id.pgb_update_notification, 100, progress, false);

			}
			// Posting again under the same flag replaces the shown notification instead of adding
			// one.
			nm.notify(task.getFlag(), notification);
		}

	}

	/**
	 * initMap runs first so remove works even before any download notification was shown.
	 */
	public void removeNotification(DownloadTask task) {
		initMap();
		nm.cancel(task.getFlag());
		notifications.remove(task.getFlag());
	}

}
