/*
 * Shows the current phone number and routes each settings row to an action: opening the feedback,
 * password or about screens, checking for an update, showing a cache-cleared toast, or logging out
 * after confirmation. Update checks and logout go through the presenter, which reports back
 * through toUpdate and logoutSuccess. Logging out ends by posting Constants.LOGOUT on the default
 * EventBus and closing the screen.
 */
package com.braletia.maoguanjia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ISettingView;
import com.braletia.maoguanjia.presenter.SettingPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.controller.IAppController;
import com.app.model.protocol.UpdateP;
import com.app.widget.DialogBuilder;

import de.greenrobot.event.EventBus;

/**
 * @Description:设置中心
 */
public class SettingActivity extends MGJBaseActivity implements ISettingView {
    /**
     * Assigned only in getPresenter, which must have run before onCreateContent reads the phone
     * from it.
     */
    private SettingPresenter presenter;

    /**
     * 布局文件内容
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(presenter.getPhone());
    }

    /**
     * 添加处理事件
     */
    @Override
    protected void addViewAction() {
        setTitle(R.string.setting);
        showLeftBack(clickListener);

        findViewById(R.id.btn_logout).setOnClickListener(clickListener);
        findViewById(R.id.rl_retrieve_password).setOnClickListener(clickListener);
        findViewById(R.id.rl_clear_cache).setOnClickListener(clickListener);
        findViewById(R.id.rl_version_update).setOnClickListener(clickListener);
        findViewById(R.id.rl_feedback).setOnClickListener(clickListener);
        findViewById(R.id.rl_about_me).setOnClickListener(clickListener);
    }

    /**
     * 处理事件集合
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_logout://退出登录
                    logout();
                    break;
                case R.id.rl_feedback:
                    goTo(FeedbackActivity.class);
                    break;
                case R.id.rl_retrieve_password:// 设置找回密码
                    goTo(RetrievePasswordActivity.class);
                    break;
                case R.id.rl_about_me:// 设置-关于我们
                    goTo(AboutMeActivity.class);
                    break;
                case R.id.rl_version_update:// 检查更新
                    // The progress indicator is shown before the presenter call; an available
                    // update arrives later through toUpdate.
                    showProgress(R.string.loading);
                    presenter.checkUpdate();
                    break;
                case R.id.rl_clear_cache://清除缓存
                    // This branch only shows the toast built in showCleanCacheToast.
                    showCleanCacheToast();
                    break;
                case R.id.view_top_left://点击Title左侧的返回按钮
                    finish();
                    break;
            }
        }
    };

    public void logout() {
        // Nothing happens until the user chooses: Cancel only dismisses the dialog, and Confirm
        // dismisses it and asks the presenter to log out.
        new AlertDialog.Builder(this).setTitle(R.string.setting_logout)
                .setMessage(R.string.setting_confirm_log_out)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.logout();
            }
        }).show();
    }

    /**
     * 显示清除缓存成功
     */
    private void showCleanCacheToast() {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centered, then moved 100 pixels down by the y offset.
        toast.setGravity(Gravity.CENTER, 0, 100);
        LayoutInflater inflater = getLayoutInflater();
        // The toast uses an inflated custom layout instead of a text message, so the view must be
        // set before show.
        View layout = inflater.inflate(R.layout.toast_clean_cache_over,
                (ViewGroup) findViewById(R.id.llToast));
        toast.setView(layout);
        toast.show();
    }

    /**
     * 加载Presenter
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    /**
     * 退出登录成功
     */
    @Override
    public void logoutSuccess() {
        // Broadcasts the logout constant to subscribers of the default EventBus, then closes the
        // settings screen.
        EventBus.getDefault().post(Constants.LOGOUT);
        finish();
    }

    /**
     * 到升级APP
     */
    @Override
    public void toUpdate(IAppController mAppController, UpdateP mAppUpdateTest) {
        // The update dialog is handled by the shared DialogBuilder instance, given the controller
        // and the update data.
        DialogBuilder.Instance().showNewVersionTipDialog(mAppController, mAppUpdateTest);
    }
}
