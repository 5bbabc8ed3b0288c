/*
 * Adds to IView a list refresh with empty and last-page flags, plus opening one dynamic's detail.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

public interface IFollowView extends IView {
    public void dataChanged(boolean isEmpty, boolean isLastPage);

    void gotoDynamicDetailed(Dynamic dy);
}
