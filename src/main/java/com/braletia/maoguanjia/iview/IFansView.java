/*
 * Adds to IView a fan list refresh and opening a user's center by id.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IFansView extends IView {
    void dataChanged();
    void gotoUserCenter(long userId);
}
