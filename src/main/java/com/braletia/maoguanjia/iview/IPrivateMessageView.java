/*
 * Adds to IView one refresh callback carrying a single flag.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IPrivateMessageView extends IView{

    public void dataChanged(boolean flag);
}
