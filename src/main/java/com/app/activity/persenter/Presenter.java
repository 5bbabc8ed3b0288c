/*
 * Abstract base for presenters. Its lifecycle hooks are empty, so subclasses override only the
 * ones they need. The app controller is fetched lazily from ControllerFactory and kept in a field
 * that the network helpers and checkCallbackData share. Subclasses supply the view through
 * getIView, which checkCallbackData uses to report failed or missing responses.
 */
package com.app.activity.persenter;

import android.content.Context;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.IView;

public abstract class Presenter
{
    /**
     * Stays null until getAppController first runs; read it only through that method.
     */
    private IAppController appController = null;

    public void onCreate(Context savedInstanceState){}

    public void onResume(){}

    public void onPause(){}

    public void onDestroy(){}

    /**
     * 开启网络
     */
    public void openNetwork(){
        // Called for its side effect of filling appController. Without it, the next line could
        // dereference null on first use.
        getAppController();
        appController.openNetwork();
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public boolean isNetAvailable() {
        // Same lazy fill as openNetwork, needed before the field is read.
        getAppController();
        return appController.isNetAvailable();
    }

    public abstract IView getIView();

    public IAppController getAppController() {
        // The first call asks the factory for a controller; later calls reuse the cached
        // reference.
        if (appController == null)
            appController = ControllerFactory.getAppController();
        return appController;
    }

    /**
     * 检查回调状态
     *
     * @param obj
     * @param isOpenNetSetting
     * @return
     */
    protected boolean checkCallbackData(BaseProtocol obj, boolean isOpenNetSetting) {
        // Only a non-null response whose error code matches none of the three checked codes yields
        // true; any other error code still passes.
        boolean result = true;
        if (obj == null) {
            // A null response is a request failure (reported with an empty message) when the
            // network is up. Otherwise isOpenNetSetting chooses between netUnable and
            // netUnablePrompt.
            if (isNetAvailable())
                getIView().requestDataFail("");
            else if (isOpenNetSetting)
                getIView().netUnable();
            else
                getIView().netUnablePrompt();
            result = false;
        } else if (obj.getErrorCode() == obj.ErrorNeedLogin) {
            result = false;
            getAppController().getFunctionRouter().needLogin();
            // After routing to login, the runtime login flag is cleared.
            RuntimeData.getInstance().setLoginStatus(false);
        } else if (obj.getErrorCode() == obj.ErrorAccountLock) {// 用户被锁
            getAppController().getFunctionRouter().accountLock();
            result = false;
        } else if (obj.getErrorCode() == obj.ErrorDeviceLock) {// 设备被锁
            getAppController().getFunctionRouter().deviceLock();
            result = false;
        }
        return result;
    }
}
