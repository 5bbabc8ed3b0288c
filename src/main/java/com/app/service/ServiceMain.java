/*
 * Singleton that carries out requests sent to the app's service: onStartCommand reads an int
 * "type" extra and dispatches to start, back, download or update handling. init must run first,
 * since every path uses the stored context and app controller. The download listener and the
 * update-check callback do not touch the UI themselves; they post Messages to handler, which shows
 * the update dialog, refreshes the download notification or opens the finished APK. Both
 * notification managers are created lazily and kept in fields for later messages.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.APIDefineConst;
import com.app.model.ActionMessageType;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.DialogBuilder;
import com.app.widget.NotificationMessageManager;
import com.app.widget.NotificationsManager;
import com.lorlevia.base.R;

import java.io.Serializable;

public class ServiceMain {

    private static ServiceMain _instance = null;

    private Context ctx = null;

    private IAppController appController = null;

    private NotificationsManager notification = null;

    private NotificationMessageManager messageManager = null;

    /**
     * Message codes 0, 1 and 2 that handler switches on; each must stay distinct.
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;

    private final int HANDLER_NOTIFICATION_UPDATE = 1;

    private final int HANDLER_INSTALL_APK = 2;

    /**
     * Set from the background check in init, then overwritten by the "back" extra of each back or
     * start request.
     */
    private boolean isBack = false;

    /**
     * Lazily creates the single instance on first call; the handler field is built at that moment,
     * so it binds to the Looper of the calling thread.
     */
    public static ServiceMain Instance() {
        if (_instance == null) {
            _instance = new ServiceMain();
        }
        return _instance;

    }

    public void init(Context ctx) {
        this.ctx = ctx;
        isBack = Util.isApplicationBroughtToBackground(ctx);
        if (appController == null) {
            appController = ControllerFactory.getAppController();
        }

        if (MLog.debug) {
            MLog.e("service", "start null intent");
        }

        MLog.e("Service", "init ");
    }

    private RequestDataCallback<UpdateP> updateCallback;

    /**
     * Builds a fresh callback on every update request; only a non-null reply whose error code
     * equals ErrorNone is forwarded to handler, and other replies are dropped silently.
     */
    private void initUpdateCallback() {
        updateCallback = new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP obj) {
                if (obj != null) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANDLER_SHOW_UPDATE_DIALOG;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
    }

    private void showUpdateDialog(UpdateP version) {
        // The dialog appears only when the controller reports a current activity; otherwise the
        // update info is discarded.
        if (appController.getCurrentActivity() != null) {
            DialogBuilder.Instance().showNewVersionTipDialog(appController, version);
        }
    }

    public void onStartCommand(Intent intent) {
        // service 类型 0 启动 1 前后台切换 2 下载 3 检查升级
        MLog.d("intent的值:", intent + "");
        // A missing extra reads as -1, and any type without a case below falls to the default
        // branch and does nothing.
        int type = intent.getIntExtra("type", -1);
        if (MLog.debug) {
            MLog.i("XX", "onStartCommand:type:" + type);
        }

        switch (type) {
        /**
         * 新登陆的操作
         */
            case ActionMessageType.MESSAGE_START:
                messageStart(intent);
                break;
            /**
             * 切入后台的操作
             */
            case ActionMessageType.MESSAGE_BACK:
                messageBack(intent);
                break;
            /**
             * 下载的操作
             */
            case ActionMessageType.MESSAGE_DOWN:
                messageDown(intent);
                break;
            case ActionMessageType.MESSAGE_UPDATE:
                messageUpdate(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 退出时发送刷新广播
     */
    public void onDestroy() {
        // ctx must already be set by init; the broadcast action is the package name plus the
        // destroy suffix.
        unRegMsg();
        Intent intent = new Intent(ctx.getPackageName() + "." + APIDefineConst.BROADCAST_ACTION_DESTROY);
        ctx.sendBroadcast(intent);
    }

    /**
     * Only writes a log line, and only when MLog.debug is set.
     */
    private void unRegMsg() {
        if (MLog.debug) {
            MLog.e("Message", this.getClass().getName() + " unRegMsg");
        }
    }

    /**
     * Starts the controller, adds a launcher shortcut when the config gives an icon id of 0 or
     * more and a non-empty class name, then applies the back state from the same intent.
     */
    private void messageStart(Intent intent) {
        appController.start(null);
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        if (config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)) {
            appController.addShortcut(ctx, config.iconResourceId, config.shortcutClassName);
        }
        messageBack(intent);
    }

    private void messageBack(Intent intent) {
        // A missing "back" extra counts as foreground, so a start request without it also clears
        // the notification.
        isBack = intent.getBooleanExtra("back", false);
        if (MLog.debug) {
            Log.d("XX", "是否切换到后台:" + isBack);
        }
        if (!isBack) {
            if (messageManager == null) {
                // Created once, with id 1 and the notify icon, then reused for each later
                // foreground report.
                messageManager = new NotificationMessageManager(ctx, 1, R.drawable.icon_notify);
            }
            messageManager.removeNotification();
        }
    }

    private void messageUpdate(Intent intent) {
        initUpdateCallback();
        appController.checkUpdate(updateCallback);
    }

    private void messageDown(Intent intent) {
        // The task arrives as a Serializable under "down"; a missing bundle or extra means nothing
        // is queued. Each request registers its own listener with DownloadManager.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Serializable obj = bundle.getSerializable("down");
            if (obj != null) {
                DownloadTask dtask = (DownloadTask) obj;
                DownloadManager.getInstance().addDownloadTask(dtask, new DownloadListener() {
                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        // notification is created here for the first task that needs one; later
                        // handler messages and the cancel and failure callbacks rely on it already
                        // existing.
                        if (task.isNeedNotify() && notification == null) {
                            notification = new NotificationsManager(ctx, 0, -1);
                        }

                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask task) {
                        if (MLog.debug) {
                            MLog.i("update", task.getDownloadFinishedSize() + " "
                                    + task.getDownloadTotalSize());
                        }
                        // Progress is handed to handler rather than applied here, so the
                        // notification call runs on the handler's thread whatever thread reports
                        // progress.
                        if (task.isNeedNotify()) {
                            Message msg = new Message();
                            msg.what = HANDLER_NOTIFICATION_UPDATE;
                            msg.obj = task;
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onDownloadPaused(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadResumed(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask task) {
                        MLog.i("update", "download success");
                        // Installation is posted only when the task asks for it; the listener is
                        // removed either way once the download succeeds.
                        if (task.isAutoOpenInstall()) {
                            Message msg = new Message();
                            msg.what = HANDLER_INSTALL_APK;
                            msg.obj = task;
                            handler.sendMessage(msg);
                        }
                        DownloadManager.getInstance().removeDownloadTaskListener(task);
                    }

                    // A cancelled task's notification is removed, while a failed one is shown
                    // again in its final state; both happen only for tasks that need notification.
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
                    }

                    @Override
                    public void onDownloadRetry(DownloadTask task) {

                    }

                });
            }
        }
    }

    /**
     * Created with no Looper argument, so messages are handled on the Looper of the thread that
     * constructed ServiceMain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHOW_UPDATE_DIALOG:
                    if (msg.obj != null) {
                        UpdateP version = (UpdateP) msg.obj;
                        showUpdateDialog(version);
                    }
                    break;
                case HANDLER_NOTIFICATION_UPDATE: {
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        notification.showNotification(task);
                    }
                    break;
                }
                case HANDLER_INSTALL_APK: {
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        // Opens the saved file for installation, then drops its notification if
                        // one was shown.
                        Util.openAPK(ctx, task.getDownloadSavePath());
                        if (task.isNeedNotify()) {
                            notification.removeNotification(task);
                        }
                    }
                    break;
                }
            }
        }
    };
}
