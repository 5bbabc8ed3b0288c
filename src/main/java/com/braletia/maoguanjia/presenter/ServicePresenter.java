package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IServiceView;
import com.app.activity.persenter.Presenter;
import com.app.model.RuntimeData;
import com.app.ui.IView;

/**
 * Answers whether the shared runtime location has been set.
 */
public class ServicePresenter extends Presenter {
	private IServiceView iView;
	public ServicePresenter(IServiceView iView) {
		this.iView = iView;
	}

	@Override
	public IView getIView() {
		return iView;
	}


	/**当前定位位置是否为空*/
	public boolean isEmptyLocation(){
		double location[] = RuntimeData.getInstance().getLocation();
		// Double.MIN_VALUE in either coordinate is treated as "no location", so a fix with only
		// one coordinate set still counts as empty.
		if(location[0]==Double.MIN_VALUE || location[1]==Double.MIN_VALUE){
			return true;
		}
		return false;
	}
}
