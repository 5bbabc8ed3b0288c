/*
 * Builds the app's dialogs from one lazily created shared instance: a plain message alert, a
 * two-step new-version flow, and a network-settings prompt. The version tip shows a title and HTML
 * release notes. Its update button either hands a download task to the app controller or, for a
 * forced update, opens a second dialog that downloads through DownloadManager and shows progress.
 * The download listener forwards events to a Handler bound to the calling thread, using codes 0
 * for success, 1 for failure and 2 for progress. The most recent version dialog is kept in a field
 * and exposed through getDialog.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.IAppController;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.ui.ICustomDialogClick;
import com.app.util.Util;
import com.lorlevia.base.R;

/**
 * Dialog 工具类
 * 
 */
public class DialogBuilder {

	/**
	 * Created on the first call to Instance and reused for the rest of the process.
	 */
	private static DialogBuilder instance;

	public static DialogBuilder Instance() {
		if (instance == null) {
			instance = new DialogBuilder();
		}
		return instance;
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框标题
	 * @param button
	 *            按钮内容
	 * @param messages
	 *            对话框内容
	 */
	public void showDialog(Context context, String title, String button,
			String messages) {
		// Without a context or a message nothing is shown; a null title or button text is passed
		// to the builder as is.
		if (context == null || messages == null) {
			return;
		}
		// Any exception from building or showing the alert is swallowed, so callers receive no
		// error.
		try {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(messages).setPositiveButton(button, null)
					.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Last dialog built by either version method; each call overwrites it and nothing here clears
	 * it.
	 */
	private Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialogs(Dialog dialog) {
		this.dialog = dialog;
	}

	public void showNewVersionTipDialog(final IAppController appController,
			final UpdateP version) {

		// The dialog attaches to the controller's current activity. If that activity is finishing,
		// or the download URL is empty, nothing is shown.
		final Activity context = appController.getCurrentActivity();

		if (context.isFinishing() || TextUtils.isEmpty(version.url)) {
			return;
		}

		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		setDialogs(dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.update_dialog_tip);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

		TextView txtTitle = (TextView) dialog
				.findViewById(R.id.txt_update_tip_title);
		TextView txtFeature = (TextView) dialog
				.findViewById(R.id.txt_update_tip_feature);
		// A missing version name falls back to the default title; otherwise the name fills the
		// title format string.
		if (txtTitle != null) {
			if (TextUtils.isEmpty(version.versionName)) {
				txtTitle.setText(context.getResources().getString(
						R.string.update_title_default));
			} else {
				txtTitle.setText(String.format(context.getResources()
						.getString(R.string.update_title), version.versionName));
			}
		}
		if (txtFeature != null && !TextUtils.isEmpty(version.feature)) {
			Spanned spFeature = Html.fromHtml(version.feature);
			txtFeature.setText(spFeature);
			// Release notes longer than 200 characters get scrolling. The length is measured on
			// the HTML source, before tags are stripped.
			if (version.feature != null && version.feature.length() > 200) {
				txtFeature.setMovementMethod(ScrollingMovementMethod
						.getInstance());
			}
		}
		final Button btnUpdate = (Button) dialog
				.findViewById(R.id.btn_update_tip_update);
		final Button btnIgnore = (Button) dialog
				.findViewById(R.id.btn_update_tip_ignore);
		// The dialog is not cancelable, so a forced update, which hides the ignore button, leaves
		// update as the only way out.
		if (version.forceUpdate) {
			btnIgnore.setVisibility(View.GONE);
		} else {
			btnIgnore.setVisibility(View.VISIBLE);
		}
		btnIgnore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A forced update moves to the non-cancelable download dialog. Otherwise the
				// controller runs the download with the notification and auto-install flags set on
				// the task.
				if (version.forceUpdate) {
					showNewVersionDownDialog(appController, version);
				} else {
					DownloadTask task = new DownloadTask();
					task.setAutoOpenInstall(true);
					task.setName(Util.getAppName(context) + " "
							+ version.versionName);
					// getURL's result replaces version.url, so later reads of this same object see
					// the resolved URL.
					version.url = RuntimeData.getInstance().getURL(version.url);
					task.setUrl(version.url);
					task.setNeedNotify(true);
					task.setIconResourceId(RuntimeData.getInstance()
							.getAppConfig().iconResourceId);
					appController.downSoft(task);
				}

				// Dismissed in both branches; for a forced update the download dialog has already
				// been shown on top.
				dialog.dismiss();
			}
		});

		// Size is applied after show. Portrait uses 90% of the screen width and landscape 50%,
		// with height at 60% of the screen height; a 1080 by 1920 screen gives 972 by 1152.
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display display = windowManager.getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        
        if (height > width) {
			lp.width = (int) (width * 0.9);
		} else {
			lp.width = (int) (width * 0.5);
		}

		lp.height = (int) (height * 0.6);
		
		dialog.getWindow().setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	public void showNewVersionDownDialog(IAppController appController,
			final UpdateP version) {

		final Activity context = appController.getCurrentActivity();

		if (context.isFinishing() || TextUtils.isEmpty(version.url)) {
			return;
		}

		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		setDialogs(dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.update_dialog_down);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

		final TextView txtTitle = (TextView) dialog
				.findViewById(R.id.txt_update_down_title);
		final TextView txtTime = (TextView) dialog
				.findViewById(R.id.txt_update_down_time);
		final TextView txtSpeed = (TextView) dialog
				.findViewById(R.id.txt_update_down_speed);

		final Button btnInstall = (Button) dialog
				.findViewById(R.id.btn_update_down_install);
		// The install button appears only after a successful download, through the handler's code
		// 0.
		btnInstall.setVisibility(View.GONE);

		final ProgressBar pbgDown = (ProgressBar) dialog
				.findViewById(R.id.pgb_update_down);

		pbgDown.setMax(100);

		// Example: versionName "2.1" yields "V2.1", which is formatted into update_title_down; an
		// empty name uses the default title instead.
		String title = "V" + version.versionName;
		if (TextUtils.isEmpty(version.versionName)) {
			title = context.getResources().getString(
					R.string.update_title_default);
		} else {
			title = String.format(context.getResources().getString(
					R.string.update_title_down), title);
		}

		if (txtTitle != null) {
			txtTitle.setText(title);
		}

		// Created on the calling thread, so all view changes happen on that thread's looper; the
		// listener below only posts messages here.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if (msg.obj != null) {
						DownloadTask task = (DownloadTask) msg.obj;
						btnInstall.setVisibility(View.VISIBLE);
						pbgDown.setVisibility(View.GONE);
						txtTime.setVisibility(View.GONE);
						txtSpeed.setVisibility(View.GONE);
						String name = String.format(
								context.getString(R.string.update_down_success),
								task.getName());
						txtTitle.setText(name);
					}

				} else if (msg.what == 1) {
					dialog.dismiss();
					Toast.makeText(context,
							context.getString(R.string.update_fail),
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 2) {
					if (msg.obj != null) {
						DownloadTask task = (DownloadTask) msg.obj;
						// The multiply is done as long before dividing, so a finished size of 30
						// out of 60 gives 50 percent without int overflow.
						int progress = (int) (task.getDownloadFinishedSize()
								* 100L / task.getDownloadTotalSize());
						pbgDown.setProgress(progress);
						// Remaining time is remaining size over current speed; 40,000,000 left at
						// a speed of 2,000,000 gives 20, formatted with the second and minute
						// labels.
						int time = (int) ((task.getDownloadTotalSize() - task
								.getDownloadFinishedSize()) / task
								.getDownloadSpeed());
						String str = Util.formatTime(time,
								context.getString(R.string.notify_time_second),
								context.getString(R.string.notify_time_minute));
						txtTime.setText(str);

						String strSpeed = Util.formatSpeed(task
								.getDownloadSpeed());
						txtSpeed.setText(strSpeed);
					}
				}
			}
		};

		// A separate task from the tip dialog's path: it goes straight to DownloadManager with its
		// own listener instead of through the controller.
		final DownloadTask task = new DownloadTask();
		task.setName("V" + version.versionName);
		version.url = RuntimeData.getInstance().getURL(version.url);
		task.setUrl(version.url);

		DownloadManager.getInstance().addDownloadTask(task,
				new DownloadListener() {

					@Override
					public void onDownloadUpdated(DownloadTask task) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = task;
						handler.sendMessage(msg);
					}

					@Override
					public void onDownloadStart(DownloadTask task) {

					}

					@Override
					public void onDownloadSuccessed(DownloadTask task) {
						// The installer is opened as soon as the file is saved, before the dialog
						// switches to its install button.
						Util.openAPK(context, task.getDownloadSavePath());

						DownloadManager.getInstance().removeDownloadTaskListener(
								task);

						Message msg = new Message();
						msg.what = 0;
						msg.obj = task;
						handler.sendMessage(msg);
					}

					@Override
					public void onDownloadResumed(DownloadTask task) {

					}

					@Override
					public void onDownloadRetry(DownloadTask task) {

					}

					@Override
					public void onDownloadPaused(DownloadTask task) {

					}

					@Override
					public void onDownloadFailed(DownloadTask task) {
						// The listener is removed, then code 1 closes the dialog and shows the
						// failure toast.
						DownloadManager.getInstance().removeDownloadTaskListener(
								task);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onDownloadCanceled(DownloadTask task) {

					}
				});

		btnInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.openAPK(context, task.getDownloadSavePath());
				// After the installer is launched the process exits, so no code after this runs.
				System.exit(0);
			}
		});

		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
		
		 // Same width rule as the tip dialog; the height is left as the layout sets it.
		 if (height > width) {
				lp.width = (int) (width * 0.9);
			} else {
				lp.width = (int) (width * 0.5);
			}

		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * 打开网络设置
	 * 
	 * @param titleResId
	 * @param msgResId
	 * @param btnPositiveResId
	 * @param btnNegativeResId
	 * @param context
	 * @param icdc
	 */
	public void openNetSettingDialog(int titleResId, int msgResId,
			int btnPositiveResId, int btnNegativeResId, Context context,
			final ICustomDialogClick icdc) {
		// Not cancelable, so the user must pick a button. The callback gets a null first argument,
		// with 0 for the positive button and 1 for the negative one.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msgResId);
		builder.setTitle(titleResId);
		builder.setCancelable(false);
		builder.setPositiveButton(btnPositiveResId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Exceptions from the positive callback are caught and printed; the negative
				// callback is called without a try block.
				try {
					icdc.onClick(null, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setNegativeButton(btnNegativeResId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				icdc.onClick(null, 1);
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

}
