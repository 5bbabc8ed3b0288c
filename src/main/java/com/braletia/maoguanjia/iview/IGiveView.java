/*
 * Adds to IView a list refresh with empty and last-page flags, plus opening one adoption's detail.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.CatAdopt;
import com.app.ui.IView;

public interface IGiveView extends IView {

    void dataChanged(boolean isEmpty, boolean isLast);

    void gotoCatAdoptDetail(CatAdopt adopt);
}
