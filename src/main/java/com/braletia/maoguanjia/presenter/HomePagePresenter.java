/*
 * Serves the home page view; its only query, isLogin, is answered by the user controller from
 * ControllerFactory.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IHomePageView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.ui.IView;

public class HomePagePresenter extends Presenter {

    private IHomePageView iView;

    private IUserController controller;

    public HomePagePresenter(IHomePageView iView) {
        this.iView = iView;
        if (controller == null)
            controller = ControllerFactory.getUserController();
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public boolean isLogin() {
        return controller.isLogin();
    }

}
