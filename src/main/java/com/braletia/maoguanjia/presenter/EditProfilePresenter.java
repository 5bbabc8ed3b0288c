/*
 * Backs a profile-editing screen. getUserInfo fetches the signed-in user's profile from the
 * server, updateUser sends edited profile data, and updateAvatar uploads a picture file and passes
 * the resulting URL to the view. Each reply is accepted only when checkCallbackData passes and its
 * error code equals ErrorNone. For the first two requests, an error toasts the server's reason.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IEditProfileView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.ui.IView;

public class EditProfilePresenter extends Presenter {
    private IEditProfileView iView;
    private IUserController controller;

    @Override
    public IView getIView() {
        return iView;
    }

    public EditProfilePresenter(IEditProfileView iView) {
        this.iView = iView;
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
    }

    /**
     * 个人信息
     */
    public void getUserInfo() {
        // The id comes from the locally stored current user, so this call expects someone to be
        // signed in.
        controller.getUser(controller.getCurrentLocalUser().getId(), new RequestDataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                if (checkCallbackData(userP, true)) {
                    if (userP.getErrorCode() == userP.ErrorNone) {
                        iView.getUserSuccess(userP);
                    } else {
                        iView.showToast(userP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 更新个人信息
     */
    public void updateUser(UserP user) {
        controller.update(user, new RequestDataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                if (checkCallbackData(userP, true)) {
                    if (userP.getErrorCode() == userP.ErrorNone) {
                        // The view gets the profile the server returned, not the object that was
                        // sent.
                        iView.updateUserSuccess(userP);
                    } else {
                        iView.showToast(userP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 修改头像
     */
    public void updateAvatar(String filePath) {
        // Only uploads the file; no profile update request is made here.
        getAppController().uploadImage(filePath, new RequestDataCallback<QiNiuToken>() {
            @Override
            public void dataCallback(QiNiuToken obj) {
                // Ends the view's waiting state before any check, so it also runs for failed
                // uploads.
                iView.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        iView.updateAvatarSuccess(obj.getFileUrl());
                    }
                }
            }
        }, new CustomerProgress() {
        });
    }

}
