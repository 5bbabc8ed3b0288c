package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.CustomerProgress;
import com.app.model.StartProcess;
import com.app.model.form.Form;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.QiNiuToken;

/**
 * app控制器，主要处理应用级操作
 *
 */
public interface IAppController {

    /**
     * 设置应用状态
     *
     * @param isBack
     */
    public void appStatus(boolean isBack);

    /**
     * 获取当前活动acitivity
     *
     * @return
     */
    public Activity getCurrentActivity();

    /**
     * 设置当前活动acitivity
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity);
    /**
     * 获取App配置
     *
     * @return
     */
    public AppConfig getAppConfig();

    /**
     * 获取全局上下文
     *
     * @return
     */
    public Context getAppContext();

    /**
     * 获取url
     *
     * @param action
     * @return
     */
    public String getUrl(String action);

    /**
     * 以url参数形式获取请求头
     */
    public String getHeaderAsUrlString();

    /**
     * 获取函数路由
     *
     * @return
     */
    public IFunctionRouter getFunctionRouter();

    /**
     * 是否新注册用户
     *
     * @return
     */
    public boolean isNewRegister();

    /**
     * 获取运行环境
     *
     * @return
     */
    public StartProcess getStartProcess();

    /**
     * 设置运行环境
     *
     * @param startProcess
     */
    public void setStartProcess(StartProcess startProcess);

    /**
     * 网络是否可用
     *
     * @return
     */
    public boolean isNetAvailable();

    /**
     * 打开网络
     */
    public void openNetwork();

    /**
     * 跳转到指定的activity
     *
     * @param activity
     * @param form
     * @param finish
     * @param intentFlag
     */
    public void goTo(Class<? extends Activity> activity, Form form, boolean finish, int intentFlag);

    /**
     * 退出
     */
    public void exit();

    /**
     * 清除临时数据
     */
    public void clearTempData();

    /**
     * 设置临时数据
     *
     * @param key
     * @param obj
     */
    public void setTempData(String key, Object obj);

    /**
     * 获取临时数据
     *
     * @param key
     * @param delete
     * @param <T>
     * @return
     */
    public <T> T getTempData(String key, boolean delete);

    /**
     * 移除临时数据
     *
     * @param key
     */
    public void removeTempData(String key);

    /**
     * 发送登录变化广播
     *
     */
    public void sendLoginChangeIntent();

    /**
     * 通知服务应用切到前台或后台
     *
     * @param isBack
     */
    public void sendIntentToService(boolean isBack);

    /**
     * 开启服务
     */
    public void startService();


    /**
     * 发送应用内广播
     *
     * @param intent
     */
    public void sendAppInnerBroadcast(Intent intent);

    /**
     * 下载应用
     *
     * @param task
     */
    public void downSoft(DownloadTask task);

    /**
     * 检测更新
     */
    public void checkUpdate(RequestDataCallback<UpdateP> back);

    /**
     * 开启更新
     */
    public void startUpdate();

    /**
     * Unlike most operations here, this returns nothing and takes no RequestDataCallback, so the
     * caller gets no result. It takes its own Context rather than using getAppContext, so the
     * caller chooses which context is used.
     */
    public void addShortcut(Context context, int icon, String className);

    /**
     * 上传图片
     *
     * @param imageFile
     * @param back
     * @param progressCallback
     */
    public void uploadImage(String imageFile, RequestDataCallback<QiNiuToken> back, CustomerProgress progressCallback);

    /**
     * 七牛上传
     *
     * @param token
     * @param back
     * @param progressCallback
     */
    public void upload(QiNiuToken token, RequestDataCallback<QiNiuToken> back, CustomerProgress progressCallback);

    /**
     * 七牛上传
     *
     * @param filePath
     * @param token
     * @param key
     * @param back
     * @param progressCallback
     */
    public void upload(String filePath, String token, String key, RequestDataCallback<QiNiuToken> back, CustomerProgress progressCallback);

    /**
     * 开启start部分模块
     */
    public void start(RequestDataCallback<UpdateP> callback);

    /**
     * 获取七牛上传凭证
     */
    public void getQiNiuToken(RequestDataCallback<QiNiuToken> callback);

    /**
     * 获取定位
     *
     * @param callback
     */
    public void getLocation(RequestDataCallback<double[]> callback);
}
