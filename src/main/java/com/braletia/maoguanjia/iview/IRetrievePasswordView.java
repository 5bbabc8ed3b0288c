/*
 * Adds to IView callbacks for sending and verifying an SMS code and changing the password.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IRetrievePasswordView extends IView{
    void sendSmsCodeSuccess();

    void smsVerificationSuccess();

    void editPasswordSuccess();
}
