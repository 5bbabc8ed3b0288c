/*
 * Writes true for Constants.FIRST_LAUNCHER into the SPManager store when setFirstLauncherBoolean
 * is called; the view reference serves only getIView.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IFirstLauncherView;
import com.app.activity.persenter.Presenter;
import com.app.ui.IView;
import com.app.util.SPManager;
import com.braletia.maoguanjia.utils.Constants;

public class FirstLauncherPresenter extends Presenter {

	private IFirstLauncherView iView;
	
	
	public FirstLauncherPresenter(IFirstLauncherView iView){
		this.iView = iView;
	}
	
	@Override
	public IView getIView() {
		return iView;
	}
	
	public void setFirstLauncherBoolean(){
		SPManager.getInstance().putBoolean(Constants.FIRST_LAUNCHER, true);
	}

}
