/*
 * Implements the app-wide controller as a lazily created singleton that the app's modules call for
 * shared tasks: update checks and activation against the server, location, launcher shortcuts,
 * starting the configured background service with a typed message, activity navigation, an
 * in-memory key/value store and file uploads. Most methods read the context, base URL, request
 * headers and config from the RuntimeData singleton and pass results back through a
 * RequestDataCallback. Uploading is a two-step chain: upload(QiNiuToken, ...) first fetches a
 * token from the server, and only on success hands the file path, token and key to the upload
 * manager, whose completion is turned into a QiNiuToken result.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadTask;
import com.app.model.APIDefineConst;
import com.app.model.ActionMessageType;
import com.app.model.ActivityManager;
import com.app.model.AppConfig;
import com.app.model.CustomerProgress;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.StartProcess;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description AppController实现类，封装App通用功能，直接暴露给App中的各个模块调用
 * 
 */
public class AppControllerImpl implements IAppController {
	private RequestDataCallback<GeneralResultP> appStatusCallback;
	/**
	 * Created on the first upload and reused for every later upload.
	 */
	private UploadManager uploadManager;

	/**
	 * Filled on the first getInstance call; the constructor is private.
	 */
	public static AppControllerImpl _instance = null;
	/**
	 * Created on the first getLocation call and stopped in exit.
	 */
	private LocationManager location = null;
	/**
	 * Null until the first setTempData, so every reader treats null as an empty store.
	 */
	private HashMap<String, Object> tempDataMap = null;
	/**
	 * Set by setStartProcess; isNewRegister reads its process type.
	 */
	private StartProcess startProcess = null;

	public static AppControllerImpl getInstance() {
		if (_instance == null) {
			_instance = new AppControllerImpl();
		}
		return _instance;
	}

	private AppControllerImpl() {
	}

	@Override
	public void start(RequestDataCallback<UpdateP> updateCallback) {
		// With a null callback, start does nothing; otherwise it only runs an update check.
		if (updateCallback != null) {
			checkUpdate(updateCallback);
		}
	}

	@Override
	public void checkUpdate(RequestDataCallback<UpdateP> callback) {
		String url = RuntimeData.getInstance().getURL(
				"/setting/soft_update");
		Context ctx = RuntimeData.getInstance().getContext();
		// Appends the installed version code as a query parameter, e.g. version code 12 gives
		// ".../setting/soft_update?versionCode=12".
		url = String.format(url + "?versionCode=%d", Util.getVersionCode(ctx));
		HTTPCaller.Instance().get(UpdateP.class, "checkUpdate", url,
				RuntimeData.getInstance().getServerHeader(), callback);
	}

	/** 获取当前位置 */
	@Override
	public void getLocation(final RequestDataCallback<double[]> callback) {
		// One LocationManager is kept across calls, so later calls restart the same instance.
		if (location == null) {
			location = new LocationManager(RuntimeData.getInstance()
					.getContext());
		}
		location.start(callback);
	}

	/**
	 * Marks the user active at most once per runtime flag: if RuntimeData already records
	 * activity, success is reported locally without a request; otherwise it posts to /users/active
	 * and sets the flag only when the reply has no error. The caller's callback is called in both
	 * branches, and a null reply is passed on as null.
	 */
	public void ACT(final RequestDataCallback<GeneralResultP> callBack) {
		if (!RuntimeData.getInstance().getActivity()) {
			RequestDataCallback<GeneralResultP> cback = new RequestDataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
					if (obj != null && obj.getErrorCode() == obj.ErrorNone) {
						RuntimeData.getInstance().setActivity(true);
					}
					callBack.dataCallback(obj);
				}
			};
			String url = RuntimeData.getInstance().getURL("/users/active");
			HTTPCaller.Instance().post(GeneralResultP.class, "act", url,
					RuntimeData.getInstance().getServerHeader(), null, cback);
		} else {
			// A built success result, so the caller sees the same shape as a server reply.
			GeneralResultP gr = new GeneralResultP();
			gr.setErrorCode(BaseProtocol.ErrorNone);
			callBack.dataCallback(gr);
		}
	}

	private void initAppStatusCallback() {
		if (appStatusCallback == null) {
			appStatusCallback = new RequestDataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
				}
			};
		}
	}

	@Override
	public void appStatus(boolean isBack) {
		initAppStatusCallback();
	}

	/** 打开网络. */
	@Override
	public void openNetwork() {
		Context ctx = RuntimeData.getInstance().getContext();
		Util.setWIFIEnabled(ctx, true);
		Util.setMobileDataEnabled(ctx, true);
	}

	@Override
	public boolean isNetAvailable() {
		Context ctx = RuntimeData.getInstance().getContext();
		return Util.isNetworkAvailable(ctx);
	}

	/**
	 * The "shortcut" preference makes this run once per install: it is set before the broadcast,
	 * so any later call returns before building an intent.
	 */
	@Override
	public void addShortcut(Context ctx, int iconResId, String className) {
		// 如果不是第一次启动应用
		if (SPManager.getInstance().getBoolean("shortcut")) {
			return;
		}
		// 第一次启动应用
		SPManager.getInstance().putBoolean("shortcut", true);
		// 创建快捷方式的Intent
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 获取当前应用名称
		String title = Util.getAppName(ctx);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// 是否允许重建
		shortcut.putExtra("duplicate", false);
		// 设置意图和快捷方式关联程序
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(ctx, className);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 添加分类
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置快捷方式图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(ctx, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		// 发送广播
		ctx.sendBroadcast(shortcut);
	}

	@Override
	public String getUrl(String url) {
		return RuntimeData.getInstance().getURL(url);
	}

	@Override
	public void startService() {
		// startService, downSoft and startUpdate all start the same service class from AppConfig,
		// told apart only by the "type" extra.
		Context ctx = RuntimeData.getInstance().getContext();
		Intent intent = new Intent(ctx, RuntimeData.getInstance()
				.getAppConfig().service);
		intent.putExtra("type", ActionMessageType.MESSAGE_START);
		ctx.startService(intent);
	}

	/** 调用下载功能 */
	@Override
	public void downSoft(DownloadTask task) {
		Context ctx = RuntimeData.getInstance().getContext();
		Intent intent = new Intent(ctx, RuntimeData.getInstance()
				.getAppConfig().service);
		intent.putExtra("type", ActionMessageType.MESSAGE_DOWN);
		Bundle bundle = new Bundle();
		// The task travels as a Serializable under "down", so DownloadTask has to stay
		// serializable.
		bundle.putSerializable("down", task);
		intent.putExtras(bundle);
		ctx.startService(intent);
	}

	@Override
	public void startUpdate() {
		Context ctx = RuntimeData.getInstance().getContext();
		Intent intent = new Intent(ctx, RuntimeData.getInstance()
				.getAppConfig().service);
		intent.putExtra("type", ActionMessageType.MESSAGE_UPDATE);
		ctx.startService(intent);
	}

	@Override
	public void setCurrentActivity(Activity act) {
		RuntimeData.getInstance().setCurrentActivity(act);
	}

	@Override
	public Activity getCurrentActivity() {
		return RuntimeData.getInstance().getCurrentActivity();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getTempData(String key, boolean remove) {
		Object obj = null;
		if (tempDataMap != null) {
			if (remove) {
				obj = tempDataMap.remove(key);
			} else {
				obj = tempDataMap.get(key);
			}
		}
		return (T) obj;
	}

	@Override
	public void removeTempData(String key) {
		if (tempDataMap != null) {
			tempDataMap.remove(key);
		}
	}

	@Override
	public void clearTempData() {
		if (tempDataMap != null) {
			tempDataMap.clear();
		}
	}

	@Override
	public void setTempData(String key, Object obj) {
		if (tempDataMap == null) {
			tempDataMap = new HashMap<String, Object>();
		}
		tempDataMap.put(key, obj);
	}

	@Override
	public IFunctionRouter getFunctionRouter() {
		return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
	}

	@Override
	public void sendAppInnerBroadcast(Intent intent) {
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, hence the check; setFlags replaces any
		// flags the caller had already set on the intent.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		// Sent through LocalBroadcastManager, so only receivers registered inside this process get
		// it.
		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(RuntimeData.getInstance().getContext());
		lbm.sendBroadcast(intent);
	}

	/** 统一跳转界面方法，会同时传递Form参数 */
	@Override
	public void goTo(Class<? extends Activity> cls, Form form,
			boolean finishCurrent, int flag) {
		// Uses the activity recorded in RuntimeData both to start the next screen and as the one
		// finished, so setCurrentActivity must have been called first. A flag of -1 or less leaves
		// the intent's flags untouched, e.g. goTo(X.class, null, true, -1) just starts X and
		// closes the current screen.
		Activity currActivity = getCurrentActivity();
		Intent intent = new Intent();
		if (form != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", form);
			intent.putExtras(bundle);
		}
		if (flag > -1) {
			intent.setFlags(flag);
		}
		intent.setClass(currActivity, cls);
		currActivity.startActivity(intent);
		if (finishCurrent) {
			currActivity.finish();
		}
	}

	@Override
	public void setStartProcess(StartProcess process) {
		this.startProcess = process;
	}

	@Override
	public StartProcess getStartProcess() {
		return this.startProcess;
	}

	@Override
	public boolean isNewRegister() {
		boolean result = false;
		// True only when a start process is set and its type is the register type; a null process
		// gives false.
		if ((startProcess != null && startProcess.getProcessType() == StartProcess.EProcessType.EProcessRegister)) {
			result = true;
		}
		return result;
	}

	@Override
	public Context getAppContext() {
		return RuntimeData.getInstance().getContext();
	}

	@Override
	public void exit() {
		// Location is stopped only if getLocation ever created it; tracked activities are closed
		// before runtime state is cleared.
		if (location != null) {
			location.stop();
		}
		ActivityManager.getInstance().AppExit();
		RuntimeData.getInstance().exit();
	}

	@Override
	public AppConfig getAppConfig() {
		return RuntimeData.getInstance().getAppConfig();
	}

	@Override
	public String getHeaderAsUrlString() {
		// Turns each server header into a name=value pair joined by "&": the first two characters
		// of the name are dropped, hyphens become underscores and the value is URL-encoded. For
		// example "X-App-Id: a b" and "X-Ver: 3" give "App_Id=a+b&Ver=3"; null headers give an
		// empty string.
		Header[] header = RuntimeData.getInstance()
				.getServerHeader();
		StringBuffer sb = new StringBuffer();
		if (header != null) {
			for (int i = 0; i < header.length; i++) {
				if (i > 0) {
					sb.append("&");
				}
				sb.append(header[i].getName().substring(2).replace("-", "_"));
				sb.append("=");
				// An empty encoded value still leaves "name=" in the output.
				if (!TextUtils.isEmpty(URLEncoder.encode(header[i].getValue()))) {
					sb.append(URLEncoder.encode(header[i].getValue()));
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void sendIntentToService(boolean isBack) {
		// Starts the service from the current activity with MESSAGE_BACK and the isBack flag under
		// "back".
		Activity act = getCurrentActivity();
		Intent intent = new Intent();
		intent.setClass(act, RuntimeData.getInstance().getAppConfig().service);
		intent.putExtra("back", isBack);
		intent.putExtra("type", ActionMessageType.MESSAGE_BACK);
		act.startService(intent);
	}

	/** 发布登录状态变化通知 */
	@Override
	public void sendLoginChangeIntent() {
		Intent intent = new Intent();
		intent.setAction(APIDefineConst.BROADCAST_ACTION_LOGIN_CHANGE);
		sendAppInnerBroadcast(intent);
	}

	@Override
	public void uploadImage(final String imgPath,
			final RequestDataCallback<QiNiuToken> callback,
			final CustomerProgress progress) {
		// Wraps the path in a fresh token object and goes through the factory's controller, which
		// starts the token-then-upload chain.
		QiNiuToken niuToken = new QiNiuToken();
		niuToken.setFilePath(imgPath);
		ControllerFactory.getAppController().upload(niuToken, callback,
				progress);
	}

	@Override
	public void upload(final QiNiuToken token,
			final RequestDataCallback<QiNiuToken> callback,
			final CustomerProgress progress) {
		// A null token reply reaches the caller as null; an error becomes a new result carrying
		// only the code and reason; success uploads the caller's file with the server's token and
		// key.
		RequestDataCallback<QiNiuToken> tokenCallback = new RequestDataCallback<QiNiuToken>() {
			@Override
			public void dataCallback(QiNiuToken obj) {
				if (obj == null) {
					callback.dataCallback(null);
				} else if (obj.getErrorCode() == obj.ErrorNone) {
					AppControllerImpl.this.upload(token.getFilePath(), obj.getToken(), obj.getKey(),
							callback, progress);
				} else {
					QiNiuToken gr = new QiNiuToken();
					gr.setErrorCode(obj.getErrorCode());
					gr.setErrorReason(obj.getErrorReason());
					callback.dataCallback(gr);
				}
			}
		};
		// The token request runs first; the upload itself starts only from its callback.
		getQiNiuToken(tokenCallback);
	}

	@Override
	public void getQiNiuToken(final RequestDataCallback<QiNiuToken> callback) {
		String url = RuntimeData.getInstance().getURL(
				"/upload/getToken");
		HTTPCaller.Instance().get(QiNiuToken.class, "getQiNiuToken", url,
				RuntimeData.getInstance().getServerHeader(), callback);
	}

	@Override
	public void upload(String filePath, String token, String key,
			final RequestDataCallback<QiNiuToken> callback,
			final CustomerProgress progress) {
		// 重用uploadManager。一般地，只需要创建一个uploadManager对象
		if (uploadManager == null) {
			uploadManager = new UploadManager();
		}
		// progressHandler：上传进度的通知
		UpProgressHandler progressHandler = new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// Maps the 0..1 fraction to a whole percent: scaled by 100, rounded half-up to two
				// decimals, then truncated, e.g. 0.4567 gives 45.67 then 45, and 0.99999 gives
				// 100.00 then 100.
				final double dd = percent * 100;
				double doubleP = new BigDecimal(dd).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				int p = (int) doubleP;
				progress.onProgress(p);
				if (MLog.debug) {
					Log.d("XX", "上传进度 arg1:" + percent + ",doubleP:" + doubleP
							+ ",p:" + p);
				}
			}
		};
		// Cancellation is polled from the caller's progress object, so progress.isCancel returning
		// true stops the upload.
		UpCancellationSignal cancelSignal = new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return progress.isCancel();
			}
		};
		// No extra params or mime type and no CRC check; only the progress and cancel handlers are
		// set.
		UploadOptions options = new UploadOptions(null, null, false,
				progressHandler, cancelSignal);
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String respKey, ResponseInfo info,
					JSONObject response) {
				if (MLog.debug) {
					Log.e("qiniu",
							respKey + " " + info.statusCode + " duration:"
									+ info.duration);
				}
				QiNiuToken gr = new QiNiuToken();
				// Only HTTP 200 counts as success; any other status becomes error code -1. The
				// reason always holds "status:key", e.g. "200:photo.jpg".
				if (info.statusCode == 200) {
					gr.setErrorCode(BaseProtocol.ErrorNone);
				} else {
					gr.setErrorCode(-1);
				}
				gr.setErrorReason(info.statusCode + ":" + respKey);
				// a failed upload delivers no response body
				if (response != null) {
					try {
						// The "key" field of the reply becomes the file URL; if it is missing, the
						// exception is printed and the URL stays unset.
						gr.setFileUrl(response.getString("key"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				callback.dataCallback(gr);
			}
		}, options);
	}
}
