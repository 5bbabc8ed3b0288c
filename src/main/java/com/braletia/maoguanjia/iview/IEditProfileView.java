/*
 * Adds to IView callbacks for a loaded user, an updated user and a new avatar URL.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.UserP;
import com.app.ui.IView;

public interface IEditProfileView extends IView{
    void getUserSuccess(UserP user);
    void updateUserSuccess(UserP user);

    public void updateAvatarSuccess(String url);
}
