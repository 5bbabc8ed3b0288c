/*
 * Sends the login request through the user controller. On success it broadcasts a login change
 * through the app controller before telling the view, and on failure it shows the server's error
 * reason.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.ILoginView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserP;
import com.app.ui.IView;

public class LoginPresenter extends Presenter {

    private ILoginView iView;

    private IUserController controller;

    public LoginPresenter(ILoginView iView) {
        this.iView = iView;
        if (controller == null)
            controller = ControllerFactory.getUserController();
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public void login(String username, String password) {
        controller.login(username, password, new RequestDataCallback<UserP>() {

            @Override
            public void dataCallback(UserP user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.getErrorCode() == user.ErrorNone) {
                    // Broadcasts first, so other listeners learn of the login before the view acts
                    // on loginSuccess.
                    getAppController().sendLoginChangeIntent();
                    iView.loginSuccess();
                } else {
                    iView.showToast(user.getErrorReason());
                }
            }
        });
    }

}
