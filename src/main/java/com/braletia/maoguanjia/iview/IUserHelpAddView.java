/*
 * Adds to IView callbacks for a loaded help category list and a posted help.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IUserHelpAddView extends IView {
    void getHelpCategoryListSuccess();

    void addHelpSuccess();
}
