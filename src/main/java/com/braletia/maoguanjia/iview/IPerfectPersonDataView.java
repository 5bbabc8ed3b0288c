/*
 * Adds to IView callbacks for avatar upload, sending and verifying an SMS code, and registration.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IPerfectPersonDataView extends IView{

    void updateAvatarSuccess(String url);

    void sendSmsCodeSuccess();

    void smsVerificationSuccess();

    void registerSuccess();
}
