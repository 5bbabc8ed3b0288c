/*
 * Loads the logged-in user's own profile for a person screen. It takes the current user's id from
 * the locally stored user and requests that user's data through the user controller. A successful
 * reply goes to the view, and any other reply shows the server's error reason as a toast. Login
 * state and the current id are read straight from the controller.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IPersonView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserP;
import com.app.ui.IView;

public class PersonPresenter extends Presenter{
    private IUserController controller;
    private IPersonView iView;

    public PersonPresenter(IPersonView iView) {
        this.iView = iView;
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
    }
    @Override
    public IView getIView() {
        return iView;
    }

    /**获取当前用户数据*/
    public void getUser(){
        // The request is asynchronous, and the reply comes back through the callback.
        controller.getUser(controller.getCurrentLocalUser().getId(), new RequestDataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                // The error code is only read after checkCallbackData(userP, true) accepts the
                // reply.
                if(checkCallbackData(userP,true)) {
                    if (userP.getErrorCode()==userP.ErrorNone) {
                        iView.getUserSuccess(userP);
                    } else {
                        iView.showToast(userP.getErrorReason());
                    }
                }
            }
        });
    }

    public boolean isLogin() {
        return controller.isLogin();
    }

    public long getCurrentLoginUserId() {
        return controller.getCurrentLocalUser().getId();
    }
}
