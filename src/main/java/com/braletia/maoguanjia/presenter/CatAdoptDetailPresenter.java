/*
 * Drives an adoption-detail screen. getAdoptDetail fetches one adoption record by id and hands it
 * to the view. updateAdoptState sends a new adoption state for a record and reports success.
 * isOneself compares a user id with the signed-in local user. Both requests answer on callbacks
 * that pass only when checkCallbackData accepts the reply and its error code equals ErrorNone;
 * otherwise the server's error reason is toasted.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.ICatAdoptDetailView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IServiceController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CatAdopt;
import com.app.ui.IView;

public class CatAdoptDetailPresenter extends Presenter {
    /**
     * Used only by isOneself, to read the current local user.
     */
    private IUserController userController;
    private IServiceController controller;
    private ICatAdoptDetailView iView;

    public CatAdoptDetailPresenter(ICatAdoptDetailView iView) {
        this.iView = iView;
        if (userController == null) {
            userController = ControllerFactory.getUserController();
        }
        if (controller == null) {
            controller = ControllerFactory.getServiceController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**
     * 获取领养详情
     */
    public void getAdoptDetail(long id) {
        controller.getAdoptDetail(id, new RequestDataCallback<CatAdopt>() {
            @Override
            public void dataCallback(CatAdopt catAdopt) {
                if (checkCallbackData(catAdopt, true)) {
                    if (catAdopt.getErrorCode() == catAdopt.ErrorNone) {
                        iView.getAdoptDetailSuccess(catAdopt);
                    } else {
                        iView.showToast(catAdopt.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 修改领养状态
     */
    public void updateAdoptState(long adoptId, int isAdopt) {
        // isAdopt is passed through unchanged, and the view only learns that the update succeeded,
        // not the resulting state, so it must keep the value it sent.
        controller.updateAdoptState(adoptId, isAdopt, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP resultP) {
                if (checkCallbackData(resultP, true)) {
                    if (resultP.getErrorCode() == resultP.ErrorNone) {
                        iView.updateAdoptStateSuccess();
                    } else {
                        iView.showToast(resultP.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 判断用户是否相同
     */
    public boolean isOneself(long userId) {
        // Compares ids, not objects: a record owned by user 42 with signed-in user 42 gives true.
        // The result of getCurrentLocalUser is dereferenced directly.
        return userId == userController.getCurrentLocalUser().getId();
    }
}
