/*
 * Chooser page with two buttons that open the login or register page and then close itself.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.view.View;

import com.braletia.maoguanjia.R;
import com.app.activity.MGJBaseActivity;

/**
 * Description:登录或注册页面
 */
public class LoginRegisterActivity extends MGJBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Here the base method runs before setContentView, the reverse of the other activities.
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_login_register);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_login).setOnClickListener(clickListener);
        findViewById(R.id.tv_register).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_login:
                goTo(LoginActivity.class);
                break;
            case R.id.tv_register:
                goTo(RegisterActivity.class);
                break;
            }
            // Runs after any click, so the chooser leaves the back stack whichever page it opened.
            finish();
        }
    };
}
