/*
 * View callbacks AddAdoptInfoPresenter uses to show progress and report a posted adoption.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IAddAdoptInfoView extends IView{

    public void showPro();

    public void addAdoptInfoSuccess();
}
