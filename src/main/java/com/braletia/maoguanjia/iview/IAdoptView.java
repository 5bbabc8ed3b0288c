/*
 * Lets AdoptPresenter report a refreshed list, whether it is empty and whether it reached the last
 * page.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IAdoptView extends IView {
    public void dataChanged(boolean isEmpty, boolean isLast);
}
