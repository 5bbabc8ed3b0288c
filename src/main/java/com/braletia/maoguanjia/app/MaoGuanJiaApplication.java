/*
 * Configures the app once per process: it initialises storage, fills an AppConfig from APPConst
 * together with the service class, the start and shortcut activity and the function router, hands
 * that config to RuntimeData, then initialises the map SDK.
 */
package com.braletia.maoguanjia.app;

import android.app.Application;
import android.content.Context;

import com.braletia.maoguanjia.activity.MainActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.StorageUtil;
import com.baidu.mapapi.SDKInitializer;

public class MaoGuanJiaApplication extends Application {

    /**
     * Holds the application context, assigned in onCreate after RuntimeData is initialised; it
     * stays null until then.
     */
    public static Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();

        StorageUtil.init(getApplicationContext());

        AppConfig config = new AppConfig();
        config.ip = APPConst.IP;
        config.buildAt = APPConst.BUILD_AT;
        config.service = MaoGuanJiaService.class;
        config.shortcutClassName = MainActivity.class.getName();
        config.startActivity = MainActivity.class;
        config.debug = APPConst.DEBUG;
        config.umengKey = APPConst.UMENG_KEY;
        config.notificationCount = APPConst.NOTIFICATION_COUNT;
        config.notificationIcon = APPConst.NOTIFICATION_ICON;
        config.appFunctionRouter = new KKFunctionRouterImpl();
        RuntimeData.getInstance().init(this.getApplicationContext(), config);
        context = getApplicationContext();

        //百度地图
        SDKInitializer.initialize(this);
    }
}
