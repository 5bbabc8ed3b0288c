/*
 * Resets a password by SMS: the user requests a code for the typed phone and submits it with that
 * phone, and once the code is accepted the new password is sent for that phone. The click handler
 * calls SMSSDK directly. The view callbacks sendSmsCodeSuccess, smsVerificationSuccess and
 * editPasswordSuccess drive the countdown, the password change and the closing of the screen.
 * verifiedPhone carries the phone from the submit click to the verification callback.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IRetrievePasswordView;
import com.braletia.maoguanjia.presenter.RetrievePasswordPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;

/**
 * @Description:找回密码
 */
public class RetrievePasswordActivity extends MGJBaseActivity implements IRetrievePasswordView {
    private EditText etPhone;
    private EditText etNewPassword;
    private EditText etVerification;
    /**
     * Assigned only in getPresenter, which must have run before onCreateContent calls initShareSDK
     * on it.
     */
    private RetrievePasswordPresenter presenter;
    private TextView tvGetVerification;
    private String verifiedPhone;//提交验证码时的手机号
    private CountDownTimer countDownTimer;

    /**
     * 布局文件内容
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        super.onCreateContent(savedInstanceState);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etVerification = (EditText) findViewById(R.id.et_verification);
        // The code button is a TextView whose background, text and clickable state are driven by
        // the countdown.
        tvGetVerification = (TextView) findViewById(R.id.iv_get_verification);
        presenter.initShareSDK(this);
    }

    /**
     * 添加处理事件
     */
    @Override
    protected void addViewAction() {
        showLeftBack(clickListener);
        setTitle(R.string.retrieve_password);

        findViewById(R.id.btn_confirm_update).setOnClickListener(clickListener);
        tvGetVerification.setOnClickListener(clickListener);
    }

    /**
     * 处理事件集合
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_get_verification://获取验证码
                    String phoneNumber = etPhone.getText().toString().trim();
                    // The button is not disabled here; the countdown in sendSmsCodeSuccess
                    // disables it once sending is reported.
                    SMSSDK.getVerificationCode(Constants.SHARE_SDK_CODE, phoneNumber);
                    break;
                case R.id.btn_confirm_update://更新密码
                    String phone = etPhone.getText().toString().trim();
                    String verificationCode = etVerification.getText().toString().trim();
                    // Nothing is validated here. The phone is kept for smsVerificationSuccess; the
                    // new password is not read until then.
                    verifiedPhone = phone;
                    SMSSDK.submitVerificationCode(Constants.SHARE_SDK_CODE, phone, verificationCode);
                    break;
                case R.id.view_top_left://点击Title左侧的返回按钮
                    finish();
                    break;
            }
        }
    };

    /**
     * 发送短信验证码成功
     */
    @Override
    public void sendSmsCodeSuccess() {
        tvGetVerification.setBackgroundColor(getResources().getColor(R.color.get_verification_select));
        // Counts down 60 s in 1 s steps; 30200 ms remaining shows 30秒. Each tick keeps the button
        // unclickable, and onFinish restores it with the get-again label and main colour.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerification.setText(millisUntilFinished / 1000 + "秒");
                tvGetVerification.setClickable(false);
            }

            @Override
            public void onFinish() {
                tvGetVerification.setClickable(true);
                tvGetVerification.setText(R.string.get_again);
                tvGetVerification.setBackgroundColor(getResources().getColor(R.color.mainColor));
            }
        };
        countDownTimer.start();
    }

    /**
     * 加载Presenter
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new RetrievePasswordPresenter(this);
        }
        return presenter;
    }

    /**
     * 短信验证通过
     */
    @Override
    public void smsVerificationSuccess() {
        // The password is reset for the phone whose code was verified, whatever the field shows
        // now. The new password is read when verification succeeds.
        String newPassword = etNewPassword.getText().toString().trim();
        // verifiedPhone is set only by the confirm click, which is also the only place a code is
        // submitted, so it holds the phone of the latest submission.
        presenter.editPassword(verifiedPhone, newPassword);
    }

    @Override
    protected void onDestroy() {
        // A running countdown would keep updating this closed screen's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 修改密码成功
     */
    @Override
    public void editPasswordSuccess() {
        // Only closes this screen; no message is shown here.
        finish();
    }
}
