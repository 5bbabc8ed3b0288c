/*
 * Registers a new user in several steps: it requests an SMS verification code for the typed phone
 * number, checks the form locally, submits the code, and only after the code passes uploads the
 * optional avatar and creates the account. The click handler calls SMSSDK directly. The view
 * callbacks sendSmsCodeSuccess, smsVerificationSuccess, updateAvatarSuccess and registerSuccess
 * carry the chain forward. These callbacks share two pieces of state: the user object built on the
 * last press of Complete, and the local avatar path picked through the camera callback.
 */
package com.braletia.maoguanjia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IPerfectPersonDataView;
import com.braletia.maoguanjia.presenter.PerfectPersonDataPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserP;

/**
 * @Description:用户注册
 */
public class RegisterActivity extends CameraActivity implements IPerfectPersonDataView {
    /**
     * Style argument passed to takePicture when the avatar image is tapped.
     */
    protected final int CAMERA_STYLE_MENU = 0;
    /**
     * Assigned only in getPresenter, so getPresenter must have run before onCreateContent reaches
     * initShareSDK, or that call throws a NullPointerException.
     */
    private PerfectPersonDataPresenter presenter;
    private TextView tvGetVerification;
    private EditText etVerification, etPhone, etNickname, etPassword;
    private ImageView ivAvatarUrl;
    /**
     * Rebuilt from the form on every press of Complete, even when a check then fails;
     * updateAvatarSuccess and registerUser use whichever object was built last.
     */
    private UserP user;
    /**
     * Stays null until a picture comes back through callback; smsVerificationSuccess uses its
     * emptiness to choose between uploading first and registering directly.
     */
    private String localAvatarPath;  //本地头像路径
    private CountDownTimer countDownTimer;

    /**
     * 布局文件内容
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreateContent(savedInstanceState);
        tvGetVerification = (TextView) findViewById(R.id.tv_get_verification);
        etVerification = (EditText) findViewById(R.id.et_verification);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivAvatarUrl = (ImageView) findViewById(R.id.iv_avatar_url);
        presenter.initShareSDK(this);
    }

    /**
     * 添加处理事件
     */
    @Override
    protected void addViewAction() {
        setLeftPic(R.drawable.icon_white_back, clickListener);
        setRightText(R.string.complete, clickListener);
        setTitle(R.string.register);

        ivAvatarUrl.setOnClickListener(clickListener);
        tvGetVerification.setOnClickListener(clickListener);

        RadioGroup group = (RadioGroup) this.findViewById(R.id.rg_sex_select);
        group.setOnCheckedChangeListener(changeListener);
    }

    // 性别: 0 男, 1 女, 2 保密
    private int sexSelect = 0;
    /**
     * Maps the checked radio button to sexSelect; an id outside the three cases leaves the
     * previous value, so 0 stays when the user never changes the selection.
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.sex_male:
                    sexSelect = 0;
                    break;
                case R.id.sex_girl:
                    sexSelect = 1;
                    break;
                case R.id.sex_confidential:
                    sexSelect = 2;
                    break;
            }
        }
    };
    /**
     * 处理事件集合
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_get_verification:  //获取验证码
                    String phoneNumber = etPhone.getText().toString().trim();
                    // The button is not disabled here; the countdown started in sendSmsCodeSuccess
                    // does that once the request is reported as sent.
                    SMSSDK.getVerificationCode(Constants.SHARE_SDK_CODE, phoneNumber);
                    break;
                case R.id.view_top_right://完成
                    String phone = etPhone.getText().toString().trim();
                    String verificationCode = etVerification.getText().toString().trim();
                    String nickname = etNickname.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    // The user is built before validation, so the checks read the trimmed values
                    // back through its getters; sexSelect is taken as it stands at this moment.
                    user = new UserP(phone, password, sexSelect, nickname);
                    // Checks run in order, and the first failure shows its toast and breaks out of
                    // the switch; for example a 10-character phone stops at the length check even
                    // if the nickname is also empty.
                    if (TextUtils.isEmpty(user.getUsername())) {
                        showToast(R.string.phone_no_empty);
                        break;
                    }
                    if (user.getUsername().length() != 11) {
                        showToast(R.string.phone_length_error);
                        break;
                    }
                    if (TextUtils.isEmpty(user.getNickname())) {
                        showToast(R.string.nickname_no_empty);
                        break;
                    }
                    // Bounds are inclusive: 2 to 8 characters pass, so "ab" is accepted and a
                    // 9-character nickname is rejected; the password check below works the same
                    // way with 6 to 16.
                    if (user.getNickname().length() < 2 || user.getNickname().length() > 8) {
                        showToast(R.string.nickname_length_error);
                        break;
                    }
                    if (TextUtils.isEmpty(user.getPassword())) {
                        showToast(R.string.password_no_empty);
                        break;
                    }
                    if (user.getPassword().length() < 6 || user.getPassword().length() > 16) {
                        showToast(R.string.password_length_error);
                        break;
                    }
                    if (TextUtils.isEmpty(verificationCode)) {
                        showToast(R.string.verification_not_null);
                        break;
                    }
                    // Registration does not start here; it continues in smsVerificationSuccess
                    // once the code is accepted.
                    SMSSDK.submitVerificationCode(Constants.SHARE_SDK_CODE, phone, verificationCode);
                    break;
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.iv_avatar_url:// 更新头像
                    // The picked and cropped picture comes back as a string through callback.
                    takePicture(callback, CropActivity.class, CAMERA_STYLE_MENU);
                    break;
            }
        }
    };

    private RequestDataCallback<String> callback = new RequestDataCallback<String>() {
        @Override
        public void dataCallback(String result) {
            // A later pick replaces the earlier path, so only the last picture is uploaded.
            localAvatarPath = result;
            Uri uri = Uri.parse(result);
            ivAvatarUrl.setImageURI(uri);
        }
    };

    /**
     * 发送短信验证码成功
     */
    @Override
    public void sendSmsCodeSuccess() {
        tvGetVerification.setBackgroundColor(getResources().getColor(R.color.get_verification_select));
        // Counts down 60 s in 1 s steps; integer division shows whole seconds, so 42700 ms
        // remaining displays 42秒. Each tick keeps the button unclickable, and onFinish restores it
        // with the get-again label and main colour.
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
            presenter = new PerfectPersonDataPresenter(this);
        }
        return presenter;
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
     * 注册成功
     */
    @Override
    public void registerSuccess() {
        // finish removes the registration screen, so going back does not return to it.
        goTo(MainActivity.class);
        finish();
    }

    /**
     * 短信验证通过
     */
    @Override
    public void smsVerificationSuccess() {
        // With no picture picked, registration goes ahead straight away; otherwise the avatar is
        // uploaded first and registration waits for updateAvatarSuccess.
        if (TextUtils.isEmpty(localAvatarPath)) {
            registerUser();
        } else {
            showProgress("");
            presenter.updateAvatar(localAvatarPath);
        }
    }

    /**
     * 更新头像成功
     *
     * @param avatarUrl 头像地址
     */
    @Override
    public void updateAvatarSuccess(String avatarUrl) {
        // The returned address is set on the user built at the last Complete press, so the account
        // is created with it.
        user.setAvatarUrl(avatarUrl);
        registerUser();
    }

    /**
     * 具体的注册方法
     */
    private void registerUser() {
        // Both paths, with and without an avatar, end here before the presenter is asked to
        // register the user.
        presenter.register(this.user);
    }
}
