/*
 * Base for the app's function router, turning UI requests into Android intents (browser, dialer,
 * SMS), web-view screens and tracked downloads. Downloads go through DownloadManager with a
 * listener that forwards progress and completion to a Handler. That Handler updates the shared
 * NotificationsManager and opens the finished APK on its own thread. The notification manager is
 * created on the first notifying download start. Web pages pass through getUrl, gain code and sdks
 * parameters from the app config, and open through the app controller's goTo.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.IUserController;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.NotificationsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class FunctionRouterImpl implements IFunctionRouter {

	/**
	 * Stays null until a notifying download starts, then is reused for every later task.
	 */
	private NotificationsManager notification = null;
	/**
	 * Message codes understood by handler: refresh a task's notification, or open its downloaded
	 * APK.
	 */
	private final int HANDLER_NOTIFICATION_UPDATE = 1;
	private final int HANDLER_INSTALL_APK = 2;

	private IAppController appController = null;
	private IUserController userController = null;

	/**
	 * Both controllers are looked up once, when the router is built, and are reused by every
	 * method and subclass.
	 */
	public FunctionRouterImpl() {
		appController = ControllerFactory.getAppController();
		userController = ControllerFactory.getUserController();
	}
	
	@Override
	public void down(String url, String des, String iconUrl,boolean autoOpen){
		// Every task started here asks for notifications; autoOpen decides whether a finished
		// download opens the APK.
		DownloadTask task = new DownloadTask();
		task.setUrl(url);
		task.setName(des);
		task.setIconUrl(iconUrl);
		task.setAutoOpenInstall(autoOpen);
		task.setNeedNotify(true);
		addDownload(task);
	
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		boolean result = false;
		try{
			// A URL whose click_action is download is handed to the app controller as a notifying,
			// auto-installing task and reported as handled. Any other value leaves result false,
			// and so do a missing parameter (equals on null throws and is caught) and a parse
			// failure.
			Uri uri = Uri.parse(url); 
			uri.getQueryParameter("payment_type");
			String clickAction = uri.getQueryParameter("click_action");
			if(clickAction.equals("download")){
				DownloadTask task = new DownloadTask();
				task.setUrl(url);
				task.setName("");
				task.setAutoOpenInstall(true);
				task.setNeedNotify(true);
				ControllerFactory.getAppController().downSoft(task);
				result = true;
			}
		}catch(Exception e){
			if(MLog.debug){
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the router. Download callbacks post here so that notification and install work run
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_NOTIFICATION_UPDATE:
				if (msg.obj != null) {
					DownloadTask task = (DownloadTask) msg.obj;
					notification.showNotification(task);
				}
				break;
			case HANDLER_INSTALL_APK:
				if(msg.obj != null){
					DownloadTask task = (DownloadTask) msg.obj;
					Util.openAPK(RuntimeData.getInstance().getContext(), task.getDownloadSavePath());
				}
				break;
			default:
				break;
			}
		}

	};

	private void addDownload(DownloadTask task) {
		// The listener is removed from DownloadManager once the task succeeds, fails or is
		// cancelled.
		DownloadManager.getInstance().addDownloadTask(task, new DownloadListener() {

			@Override
			public void onDownloadSuccessed(DownloadTask task) {
				MLog.i("update",
						"download success");
				if(task.isAutoOpenInstall()){
					// Installing is posted to the handler rather than done inside the callback, so
					// it runs on the handler's thread.
					Message msg = new Message();
					msg.what = HANDLER_INSTALL_APK;
					msg.obj = task;
					handler.sendMessage(msg);
				}
				DownloadManager.getInstance().removeDownloadTaskListener(task);
			}

			@Override
			public void onDownloadStart(DownloadTask task) {
				// Only the first notifying task creates the manager; later tasks reuse the same
				// one.
				if (task.isNeedNotify() && notification == null) {
					notification = new NotificationsManager(RuntimeData
							.getInstance().getContext(), 0, -1);
				}
			}

			@Override
			public void onDownloadRetry(DownloadTask task) {
			}

			@Override
			public void onDownloadPaused(DownloadTask task) {
			}

			@Override
			public void onDownloadCanceled(DownloadTask task) {
				if (task.isNeedNotify()) {
					notification.removeNotification(task);
				}
				DownloadManager.getInstance().removeDownloadTaskListener(task);
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
				if (task.isNeedNotify()) {
					notification.showNotification(task);
				}
				DownloadManager.getInstance().removeDownloadTaskListener(task);
				notification.removeNotification(task);
			}

			@Override
			public void onDownloadResumed(DownloadTask task) {
			}

			@Override
			public void onDownloadUpdated(DownloadTask task) {
				if (MLog.debug) {
					MLog.i("update",
							task.getDownloadFinishedSize() + " "
									+ task.getDownloadTotalSize());
				}
				// Each update posts a new Message carrying the task, so the notification shows the
				// task's sizes as they are when the message is handled.
				if (task.isNeedNotify()) {
					Message msg = new Message();
					msg.what = HANDLER_NOTIFICATION_UPDATE;
					msg.obj = task;
					handler.sendMessage(msg);
				}

			}
		});
	}

	@Override
	public void openBrowser(String url) {
		Context ctx = RuntimeData.getInstance().getContext();
		// Installed package names are gathered so that a preferred browser can be targeted
		// explicitly.
		List<PackageInfo> allPackageInfos = ctx.getPackageManager()
				.getInstalledPackages(0);

		List<String> pkglist = new ArrayList<String>();  
		for (PackageInfo packageInfo : allPackageInfos) {
			String pkname = packageInfo.packageName;
			pkglist.add(pkname);
		}
		
        Uri uri = Uri.parse(url);  
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
        // prefer an installed UC or QQ browser
        if(pkglist.contains("com.UCMobile")){ 
        	String pkName = "com.UCMobile"; 
            intent.setClassName(pkName, "com.UCMobile.main.UCMobile");  
        }else if(pkglist.contains("com.tencent.mtt")){  
        	String pkName = "com.tencent.mtt"; 
            // For this package the entry activity is read from its launch intent rather than
            // hard-coded.
            intent.setClassName(pkName, getExecuteClass(ctx,pkName));  
        }else {
			// With neither package installed, the intent stays implicit and the system picks a
			// handler for the URI.
			intent.setData(uri);
		}
        openActivity(intent);  
	}
	
	private String getExecuteClass(Context context, String pkName) {  
        // Takes the class name from the component of the package's launch intent.
        Intent its = context.getPackageManager().getLaunchIntentForPackage(pkName);  
        return its.getComponent().getClassName();  
    }

	/**
	 * open a webview to the url.
	 */
	public void openWebView(Class<? extends Activity> activity, String url) {
		url = this.getUrl(url);
		WebForm form = new WebForm();
		form.setAllowSetTitle(true);
		// Example with xCode X and sdks S: /m/a becomes /m/a?code=X&sdks=S, while /m/a?p=1&code=Y
		// only gains &sdks=S. The sdks parameter is added only when it is non-empty.
		if (url.contains("?")) {
			if (url.indexOf("code=") == -1) {
				url += "&code=" + appController.getAppConfig().xCode;
			}
			if (!TextUtils.isEmpty(appController.getAppConfig().sdks)) {
				if (url.indexOf("sdks=") == -1) {
					url += "&sdks=" + appController.getAppConfig().sdks;
				}
			}
		} else {
			url += "?code=" + appController.getAppConfig().xCode;
			if (!TextUtils.isEmpty(appController.getAppConfig().sdks)) {
				url += "&sdks=" + appController.getAppConfig().sdks;
			}
		}
		form.setUrl(url);
		form.setCheckBack(true);
		this.goTo(activity, form, false);
	}

	public void goTo(Class<? extends Activity> activity, Form form,
			boolean finishCurrent) {
		appController.goTo(activity, form, finishCurrent, -1);
	}

	/**
	 * get the correct url link.
	 */
	public String getUrl(String url) {
		return appController.getUrl(url);
	}

	protected IAppController getAppController() {
		return appController;
	}

	protected IUserController getUserController() {
		return userController;
	}

	@Override
	public void tel(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		openActivity(intent);
	}

	@Override
	public void sendSMS(String content, String pn) {
		Uri uri = Uri.parse("smsto://" + pn);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The sms_body extra prefills the message text in the app that handles the smsto URI.
		intent.putExtra("sms_body", content);
		openActivity(intent);
	}

	private void openActivity(Intent intent) {
		// Android requires NEW_TASK when startActivity is called from a non-Activity context,
		// which the runtime context may be. SINGLE_TOP reuses the activity if it is already on
		// top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Context ctx = RuntimeData.getInstance().getContext();

		ctx.startActivity(intent);
	}

	@Override
	public void registerAgreement() {
		// The path already contains code=, which is the text openWebView checks for before
		// appending its own code parameter.
		openWebView("/m/users/agreement?code=" + getAppController().getAppConfig().xCode);
	}
	
}
