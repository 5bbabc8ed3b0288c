/*
 * Adds to IView a follow list refresh and opening a user's center by id.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IFollowListView extends IView{
    public void dataChange();

    void gotoUserCenterActivity(long userId);
}
