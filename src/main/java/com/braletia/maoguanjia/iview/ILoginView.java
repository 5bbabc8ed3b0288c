/*
 * Adds to IView one callback reporting a successful login.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface ILoginView extends IView {
    public void loginSuccess();
}
