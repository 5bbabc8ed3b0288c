/*
 * Adds to IView one refresh callback for the help list, with an empty flag.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface ISystemHelpView extends IView{
    void dataChanged(boolean isEmpty);
}
