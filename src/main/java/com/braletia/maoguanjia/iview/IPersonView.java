/*
 * Adds to IView one callback delivering the loaded user.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.UserP;
import com.app.ui.IView;

public interface IPersonView extends IView{
    void getUserSuccess(UserP user);
}
