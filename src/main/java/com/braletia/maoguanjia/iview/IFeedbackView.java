/*
 * Adds to IView one callback reporting that feedback was sent.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IFeedbackView extends IView{
    public void feedbackSuccess();
}
