/*
 * Lets the launcher view ask whether the first-launch flag, read from SPManager under
 * Constants.FIRST_LAUNCHER, is set.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.ILauncherView;
import com.app.activity.persenter.Presenter;
import com.app.ui.IView;
import com.app.util.SPManager;
import com.braletia.maoguanjia.utils.Constants;

public class LauncherPresenter extends Presenter {

    private ILauncherView iView;

    public LauncherPresenter(ILauncherView iView) {
        this.iView = iView;
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public boolean isFirstLauncher() {
        return SPManager.getInstance().getBoolean(Constants.FIRST_LAUNCHER);
    }

}
