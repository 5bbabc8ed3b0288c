/*
 * Adds to IView a loaded help category callback and a help list refresh with an empty flag.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IUserHelpView extends IView {
    void getHelpCategoryListSuccess();
    void dataChanged(boolean isHelpEmpty);
}
