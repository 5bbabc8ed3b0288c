/*
 * Adds to IView a list refresh with empty and last-page flags, plus opening a dynamic or a user's
 * center.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

public interface IRecommendView extends IView {
    public void dataChanged(boolean isEmpty, boolean isLastPage);


    void gotoDynamicDetailed(Dynamic dy);

    void gotoUserCenter(long userId);
}
