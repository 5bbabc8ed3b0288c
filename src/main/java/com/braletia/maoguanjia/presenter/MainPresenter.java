/*
 * Answers the main view's login query through the user controller and records the current activity
 * in the RuntimeData singleton, where code outside this class can read it.
 */
package com.braletia.maoguanjia.presenter;

import android.app.Activity;

import com.braletia.maoguanjia.iview.IMainView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.model.RuntimeData;
import com.app.ui.IView;

public class MainPresenter extends Presenter {

    private IMainView iView;

    private IUserController controller;

    public MainPresenter(IMainView iView) {
        this.iView = iView;
        if (controller == null)
            controller = ControllerFactory.getUserController();
    }

    public boolean isLogin() {
        return controller.isLogin();
    }

    public void setCurrentActivity(Activity currentActivity) {
        // Stored globally instead of in the presenter, so other code can reach the activity
        // through RuntimeData.
        RuntimeData.getInstance().setCurrentActivity(currentActivity);
    }

    @Override
    public IView getIView() {
        return null;
    }

}
