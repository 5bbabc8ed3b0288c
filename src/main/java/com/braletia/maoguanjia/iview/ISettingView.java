/*
 * Adds to IView a logout callback and one that receives the controller and update data to act on.
 */
package com.braletia.maoguanjia.iview;

import com.app.controller.IAppController;
import com.app.model.protocol.UpdateP;
import com.app.ui.IView;

public interface ISettingView extends IView{
    void logoutSuccess();

    public void toUpdate(IAppController controller, UpdateP obj);
}
