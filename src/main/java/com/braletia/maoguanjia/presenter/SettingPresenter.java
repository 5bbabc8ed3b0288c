package com.braletia.maoguanjia.presenter;

import android.text.TextUtils;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ISettingView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserP;
import com.app.ui.IView;

/**
 * Backs the settings screen with logout, update checking and the current phone number. Logout goes
 * through the user controller, and the view hears of success or the server's error reason. The
 * update check goes through the app controller; a non-empty download url means an update exists,
 * and the view gets both the controller and the reply to carry it out.
 */
public class SettingPresenter extends Presenter {
	private IUserController controller = null;
	private IAppController appController = null;
	private ISettingView iView;

	public SettingPresenter(ISettingView iView) {
		this.iView = iView;
		if(controller == null) {
			controller = ControllerFactory.getUserController();
		}
		if(appController == null) {
			appController = ControllerFactory.getAppController();
		}
	}

	@Override
	public IView getIView() {
		return iView;
	}

	/** 注销当前用户的登录状态 */
	public void logout() {
		controller.logout(new RequestDataCallback<UserP>() {
			@Override
			public void dataCallback(UserP userP) {
				if (checkCallbackData(userP, true)) {
					if (userP.getErrorCode() == userP.ErrorNone) {
						iView.logoutSuccess();
					} else {
						iView.showToast(userP.getErrorReason());
					}
				}
			}

		});

	}

	/** 检查升级 */
	public void checkUpdate() {
		appController.checkUpdate(new RequestDataCallback<UpdateP>() {
			@Override
			public void dataCallback(UpdateP obj) {
				iView.requestDataFinish();
				// Unlike logout, this check passes false to checkCallbackData.
				if (checkCallbackData(obj, false)) {
					// An empty or null url is read as "already up to date", and a toast says so.
					if (!TextUtils.isEmpty(obj.url)) {
						iView.toUpdate(appController, obj);
					} else {
						iView.showToast(R.string.user_setting_main_update_latest);
					}
				}
			}
		});
	}

	/** 获取用户手机号码 */
	public String getPhone(){
		// The phone number is read from the local user's username.
		return controller.getCurrentLocalUser().getUsername();
	}
}
