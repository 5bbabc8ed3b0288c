/*
 * Login form that checks the phone and password on the device, shows a toast for the first rule
 * that fails, and hands valid input to LoginPresenter. The presenter reports success through
 * loginSuccess, which closes the page.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ILoginView;
import com.braletia.maoguanjia.presenter.LoginPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;

/**
 * Description:登录页面
 */
public class LoginActivity extends MGJBaseActivity implements ILoginView {
    private EditText etLoginPhone;// 输入手机号
    private EditText etLoginPassword;// 输入密码
    private LoginPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.btn_login).setOnClickListener(clickListener);
        findViewById(R.id.iv_login_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_retrieve_password).setOnClickListener(
                clickListener);
    }

    /**
     * Handles the close icon, the login button and the retrieve-password link.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.btn_login:// 登录按钮
                String loginPhone = etLoginPhone.getText().toString().trim();
                // The password is trimmed too, so leading and trailing spaces are dropped before
                // its length is checked.
                String loginPassword = etLoginPassword.getText().toString()
                        .trim();
                // The checks run in order and stop at the first failure: empty phone, a phone that
                // is not exactly 11 characters, empty password, then a password outside 6 to 16
                // characters, so "abc12" fails and "abc123" passes.
                if (TextUtils.isEmpty(loginPhone)) {
                    showToast(R.string.phone_no_empty);
                    break;
                }
                if (loginPhone.length() != 11) {
                    showToast(R.string.phone_length_error);
                    break;
                }
                if (TextUtils.isEmpty(loginPassword)) {
                    showToast(R.string.password_no_empty);
                    break;
                }
                if (loginPassword.length() < 6
                        || loginPassword.length() > 16) {
                    showToast(R.string.password_length_error);
                    break;
                }
                // Only input that passed every check reaches the presenter.
                presenter.login(loginPhone, loginPassword);
                break;
            case R.id.tv_retrieve_password:
                goTo(RetrievePasswordActivity.class);
                break;
            }
        }
    };

    /**
     * The presenter is created once and reused on later calls.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void loginSuccess() {
        // 登录成功
        finish();
    }
}
