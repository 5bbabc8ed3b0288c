/*
 * Router handed to the framework through AppConfig; only needLogin acts, opening
 * LoginRegisterActivity through the app controller, while the lock, offline, camera and web view
 * hooks do nothing and handleUrl returns false for every URL.
 */
package com.braletia.maoguanjia.app;

import android.app.AlertDialog;

import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.app.controller.impl.FunctionRouterImpl;

public class KKFunctionRouterImpl extends FunctionRouterImpl {
    private AlertDialog dialog;

    @Override
    public void needLogin() {
        getAppController().goTo(LoginRegisterActivity.class, null, false, -1);//打开登录页
    }

    @Override
    public void accountLock() {
    }

    @Override
    public void deviceLock() {
    }

    @Override
    public void accountOffline() {
    }

    @Override
    public void openBackCamera() {
    }

    @Override
    public void openFrontCameraPriority() {
    }

    @Override
    public boolean handleUrl(String url) {
        return false;
    }

    @Override
    public void openWebView(String url) {
    }

    @Override
    public void webViewContent(String html) {
    }
}
