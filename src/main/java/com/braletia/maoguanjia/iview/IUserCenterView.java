package com.braletia.maoguanjia.iview;

import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

public interface IUserCenterView extends IView{

    void getUserSuccess(UserP user);
    public void dataChanged(boolean isEmpty, boolean isLast);

    void gotoDynamicDetail(Dynamic dynamic);

    /**
     * Follow and unfollow each have their own success callback.
     */
    void followUserSuccess();
    void unfollowUserSuccess();
}
