/*
 * Registers a user, uploads an avatar image and passes on SMSSDK verification events for the
 * profile screen. initShareSDK must run before SMS events can arrive: it sets up SMSSDK and
 * registers a handler that reposts each event to handler. handler then turns the event and result
 * codes into view calls. onDestroy unregisters the SMSSDK handlers.
 */
package com.braletia.maoguanjia.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IPerfectPersonDataView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.ui.IView;
import com.app.util.MLog;

public class PerfectPersonDataPresenter extends Presenter {

    private IPerfectPersonDataView iView;

    private IUserController controller;

    public PerfectPersonDataPresenter(IPerfectPersonDataView iView) {
        this.iView = iView;
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
    }

    public void register(UserP user) {
        controller.register(user, new RequestDataCallback<UserP>() {

            @Override
            public void dataCallback(UserP user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.getErrorCode() == user.ErrorNone) {
                    // Broadcasts the login change before the view is told, as LoginPresenter does
                    // after a login.
                    getAppController().sendLoginChangeIntent();
                    iView.registerSuccess();
                } else {
                    iView.showToast(user.getErrorReason());
                }
            }
        });
    }

    public void updateAvatar(String filePath) {
        // Uploads through the app controller with an empty CustomerProgress, so no progress is
        // reported.
        getAppController().uploadImage(filePath, new RequestDataCallback<QiNiuToken>() {

            @Override
            public void dataCallback(QiNiuToken obj) {
                // Called before the checks, so the view hears the upload finished either way.
                iView.requestDataFinish();
                if (!checkCallbackData(obj, true)) {
                    return;
                }
                if (obj.getErrorCode() == obj.ErrorNone) {

                    // Passes the uploaded file's URL from the token response to the view.
                    iView.updateAvatarSuccess(obj.getFileUrl());
                }
            }
        }, new CustomerProgress() {

        });
    }

    @Override
    public IView getIView() {
        return iView;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result code arrives boxed in msg.obj by afterEvent below.
            int result = (Integer) msg.obj;
            switch (msg.what) {
            case SMSSDK.EVENT_GET_VERIFICATION_CODE:// 获取验证码的结果
                // The break inside the if leaves the switch, so the error check that follows is
                // skipped after success.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    iView.showToast(R.string.send_success);
                    iView.sendSmsCodeSuccess();
                    break;
                }
                if (result == SMSSDK.RESULT_ERROR) {
                    iView.showToast(R.string.send_fail);
                }
                break;
            case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:// 提交验证码的结果
                if (result == SMSSDK.RESULT_COMPLETE) {
                    iView.smsVerificationSuccess();
                    break;
                }
                if (result == SMSSDK.RESULT_ERROR) {
                    iView.showToast(R.string.verification_error);
                }
                break;
            default:
                break;
            }
        }
    };

    public void initShareSDK(Context context) {
        SMSSDK.initSDK(context, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eventHandler = new EventHandler() { // 接收SMSSDK的异步事件，转交handler在主线程处理
            @Override
            public void afterEvent(int event, int result, Object data) {
                MLog.i(data + "");
                // obtainMessage binds the message to handler, so sendToTarget delivers it on
                // handler's thread.
                Message message = handler.obtainMessage();
                message.what = event;
                message.obj = result;
                message.sendToTarget();
            }
        };
        SMSSDK.registerEventHandler(eventHandler); // 注册事件接口
    }

    @Override
    public void onDestroy() {
        // Unregisters every SMSSDK event handler, not only the one this presenter registered.
        SMSSDK.unregisterAllEventHandler();
    }
}
