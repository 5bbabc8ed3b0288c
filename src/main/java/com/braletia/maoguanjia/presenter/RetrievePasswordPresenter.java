/*
 * Handles password recovery. editPassword validates the phone and the new password locally, then
 * submits them through the user controller. initShareSDK starts the SMS verification SDK and
 * registers a listener. That listener forwards each SDK event as a Message to the handler, which
 * turns code-sent and code-verified results into view calls. onDestroy unregisters every SDK
 * listener, so initShareSDK must run before SMS events are expected and onDestroy ends them.
 */
package com.braletia.maoguanjia.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IRetrievePasswordView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.ui.IView;
import com.app.util.MLog;

public class RetrievePasswordPresenter extends Presenter {
	private IRetrievePasswordView iView;
	private IUserController controller;

	public RetrievePasswordPresenter(IRetrievePasswordView iView) {
		this.iView = iView;
		if(controller == null) {
			controller = ControllerFactory.getUserController();
		}
	}

	@Override
	public IView getIView() {
		return iView;
	}

	/**
	 * The checks run in order and stop at the first failure, so only one toast appears. For
	 * example, a 10-character phone fails the length check before the password is looked at.
	 */
	public void editPassword(String phone,String new_password) {
		if(TextUtils.isEmpty(phone)){
			iView.showToast(R.string.phone_no_empty);
			return;
		}else if(phone.length()!=11){
			iView.showToast(R.string.phone_length_error);
			return;
		}
		if(TextUtils.isEmpty(new_password)){
			iView.showToast(R.string.password_no_empty);
			return;
		}
		// The length must be 6 to 16 inclusive, so 6 and 16 pass while 5 and 17 fail.
		if(new_password.length()<6 || new_password.length()>16){
			iView.showToast(R.string.password_length_error);
			return;
		}
		controller.editPassword(phone, new_password, new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				if(checkCallbackData(obj, true)) {
					if (obj.getErrorCode() == obj.ErrorNone) {
						iView.showToast(R.string.password_modify_success);
						iView.editPasswordSuccess();
					} else {
						iView.showToast(obj.getErrorReason());
					}
				}
			}
		});
	}

	public void initShareSDK(Context context){
		// 初始化短信SDK
		SMSSDK.initSDK(context, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		//创建EventHandler对象
		EventHandler eventHandler = new EventHandler(){
			// Puts the SDK event code in what and the autoboxed result in obj, so the handler can
			// switch on them on its own thread.
			public void afterEvent(int event,int result, Object data){
				MLog.i(data+"");
				Message message = handler.obtainMessage();
				message.what = event;
				message.obj = result;
				message.sendToTarget();
			}
		};
		//注册监听器
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * Field initializers run during construction, so this handler exists before initShareSDK can
	 * register a listener that uses it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast unboxes the Integer put in obj. Any result other than complete or error
			// falls through without calling the view.
			int result = (int) msg.obj;
			switch (msg.what) {
				case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:// 验证验证码
					if (result == SMSSDK.RESULT_COMPLETE) {
						iView.smsVerificationSuccess();
					} else if (result == SMSSDK.RESULT_ERROR) {
						iView.showToast(R.string.verification_error);
					}
					break;
				case SMSSDK.EVENT_GET_VERIFICATION_CODE:// 获取验证码
//						回调完成
					if (result == SMSSDK.RESULT_COMPLETE) {
//							获取验证码成功
						iView.showToast(R.string.send_success);
						iView.sendSmsCodeSuccess();
					} else if (result == SMSSDK.RESULT_ERROR) {
						iView.showToast(R.string.send_fail);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		SMSSDK.unregisterAllEventHandler();
	}
}
