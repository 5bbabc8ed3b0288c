/*
 * Adds to IView a list refresh with an empty flag and opening one dynamic's detail.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

public interface ILocationView extends IView{
    public void dataChanged(boolean isEmpty);

    void gotoDynamicDetailed(Dynamic dy);
}
