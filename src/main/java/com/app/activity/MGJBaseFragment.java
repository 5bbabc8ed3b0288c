/*
 * Gives fragments shared handling for network loss, centred, top and bottom toasts, and title-bar
 * setup on a root view. netUnable asks the presenter whether the network is up and, if not, shows
 * one confirm dialog at a time, guarded by a flag on GobalVariable that its dismiss listener
 * clears. The two-argument showToast starts a Handler loop that re-checks the network every 1200
 * ms and repeats the toast; once its limit is reached it opens a settings dialog. When the network
 * returns it calls the netCanUse hook. The title helpers and findViewById need setRootView to have
 * been called first.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.ui.BaseFragment;
import com.app.ui.CustomToast;
import com.app.ui.ICustomDialogClick;
import com.app.util.GobalVariable;
import com.lorlevia.base.R;

/**
 * 自定义extends Fragment基类,各个子类可继承
 */
public abstract class MGJBaseFragment extends BaseFragment {

    private View rootView;
    /**
     * Built on the first showToast(int, int) call and then kept, so later calls reuse the stringId
     * and how captured by that first call.
     */
    private Runnable runnable = null;
    /**
     * Number of offline checks since the last cancelTimer, which resets it to zero.
     */
    private int timerCount = 0;

    /**
     * 没网
     */
    public void netUnable() {
        Presenter presenter = getPresenter();
        // A missing presenter, or a network that is up, does nothing.
        if (null != presenter && !presenter.isNetAvailable()) {
            hideProgress();
            openNetSettingDialog(R.string.dialog_title_err_net,
                    R.string.net_unable, R.string.btn_open_net,
                    R.string.btn_open_net_cancel, new ICustomDialogClick() {

                @Override
                public void onClick(Dialog dialog, int witch) {
                    switch (witch) {
                        case 0://确定(打开网络)
                            // Choice 0 is the positive button; see the indices passed in
                            // openNetSettingDialog.
                            getPresenter().openNetwork();
                            // Starts the polling loop with a limit of 10: checks run at 0, 1200,
                            // 2400 ms and so on, so if still offline the tenth check, about 10.8 s
                            // later, opens the settings dialog.
                            showToast(R.string.net_unable_opening_net, 10);
                            break;
                        default://取消

                            break;
                    }
                }
            });
        }
    }

    /**
     * 网络提示
     */
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * 请求数据
     */
    public void startRequestData() {

    }

    /**
     * 请求数据失败
     *
     * @param msg
     */
    public void requestDataFail(String msg) {
        hideProgress();
        if (TextUtils.isEmpty(msg)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(msg);
        }
    }

    /**
     * 打开网络设置对话框
     *
     * @param witchTitle
     * @param witchMessage
     * @param positiveButton
     * @param navigationButton
     * @param icdc
     */
    private void openNetSettingDialog(int witchTitle, int witchMessage,
                                      int positiveButton, int navigationButton, final ICustomDialogClick icdc) {
        // Nothing is shown while the activity is finishing or while another dialog guarded by the
        // same flag is open.
        if (!activity.isFinishing()
                && GobalVariable.Is_the_network_error_window_opened == false) {
            // Set before the dialog is built so that any further call is ignored until the dismiss
            // listener clears it.
            GobalVariable.Is_the_network_error_window_opened = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(witchMessage);
            builder.setTitle(witchTitle);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveButton,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Exceptions thrown by the positive callback are caught and printed;
                            // the negative callback below runs without this guard.
                            try {
                                icdc.onClick(null, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            builder.setNegativeButton(navigationButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            icdc.onClick(null, 1);
                        }
                    });
            Dialog dialog = builder.create();
            // Clears the flag on any dismissal, so the next network error can open a dialog again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    GobalVariable.Is_the_network_error_window_opened = false;
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showToast(int stringId) {
        // Resolves the text through the host activity's resources, so the fragment must be
        // attached.
        String toast = activity.getResources().getString(stringId);
        showToast(toast);
    }

    @Override
    public void showToast(String toast) {
        showToast(toast, -1, -1);
    }

    /**
     * Every toast variant uses the same layout and text view and differs only in gravity; the
     * one-argument forms pass -1 for both colours.
     */
    protected void showToast(String toast, int bgColor, int msgColor) {
        CustomToast.Instance().showToastCustom(activity, toast,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, bgColor, msgColor);
    }


    protected void showToastBottom(String toast) {
        showToastBottom(toast, -1, -1);
    }

    protected void showToastBottom(String toast, int bgColor, int msgColor) {
        CustomToast.Instance().showToastCustom(activity, toast,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, bgColor, msgColor);
    }

    protected void showToastTop(String toast) {
        showToastTop(toast, -1, -1);
    }

    protected void showToastTop(String toast, int bgColor, int msgColor) {
        CustomToast.Instance().showToastCustom(activity, toast,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, bgColor, msgColor);
    }


    /**
     * Shows the toast again on each offline check until how checks have failed, then switches to
     * the settings dialog; a check that finds the network up ends the loop.
     */
    protected void showToast(final int stringId, final int how) {
        // Removes any pending run and resets the count, so a new call restarts counting from zero.
        initTimer();
        if (null == runnable) {
            runnable = new Runnable() {
                public void run() {
                    Presenter presenter = getPresenter();
                    // With no presenter the loop stops without reposting.
                    if (null == presenter) {
                        return;
                    } else if (!presenter
                            .isNetAvailable()) {
                        MGJBaseFragment.this.timerCount++;
                        if (MGJBaseFragment.this.timerCount >= how) {
                            // Stops the loop before opening the dialog, so no further checks run
                            // while it is showing.
                            cancelTimer();
                            cancelToast();
                            // Uses the overload that takes a Context, which neither checks the
                            // activity nor reads the shared flag, so it can open even while
                            // another network dialog is up.
                            openNetSettingDialog(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel, activity,
                                    new ICustomDialogClick() {

                                        @Override
                                        public void onClick(Dialog dialog,
                                                            int witch) {
                                            switch (witch) {
                                                case 0://确定(打开网络)
                                                    openNetSetting();
                                                    break;
                                                default://取消

                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            showToast(stringId);
                            // Reposts itself; the loop continues only through this line.
                            handler.postDelayed(this, 1200);
                        }
                    } else {
                        cancelTimer();
                        // Network is back: the loop is stopped, a success toast is shown, and then
                        // subclasses are told through netCanUse.
                        showToast(R.string.net_unable_open_net_success);
                        netCanUse();
                    }
                }
            };
        }
        // The first check runs at once instead of after 1200 ms.
        handler.postDelayed(runnable, 0);
    }

    /**
     * 取消更新定时器
     */
    private void cancelTimer() {
        // handler stays null until initTimer first runs, so this can be called safely before any
        // polling has started.
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        cancelTimer();
        if (null == handler) {
            handler = new Handler();
        }
    }

    private Handler handler = null;

    /**
     * 开网络 成功回调
     */
    protected void netCanUse() {
    }

    /**
     * Same two-button dialog as the earlier overload, built on the given context without the
     * finishing check, the shared flag or a dismiss listener.
     */
    private void openNetSettingDialog(int witchTitle, int witchMessage,
                                      int witchOKButton, int witchNoButton, Context context, final ICustomDialogClick icdc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(witchMessage);
        builder.setTitle(witchTitle);
        builder.setCancelable(false);
        builder.setPositiveButton(witchOKButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            icdc.onClick(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(witchNoButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        icdc.onClick(null, 1);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 转跳到系统设置界面
     */
    protected void openNetSetting() {
        Intent intent;
        // Above API 10 the standard wireless-settings action is used; older versions target the
        // Settings app's WirelessSettings screen directly with a VIEW action.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        // Throws ActivityNotFoundException if no activity matches the intent.
        startActivity(intent);
    }

    /**
     * 获取 子view
     *
     * @param id
     * @return
     */
    public View findViewById(int id) {
        // Looks up ids only under rootView; before setRootView is called this throws a
        // NullPointerException.
        return rootView.findViewById((id));
    }

    /**
     * 设置 顶部布局
     *
     * @param rootView
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * activity 标题
     *
     * @param titleID
     * @return
     */
    protected TextView setTitle(int titleID) {
        // Expects a TextView with this id in rootView; if the id is absent the lookup returns null
        // and setText throws.
        TextView title = (TextView) rootView.findViewById(R.id.txt_top_center);
        title.setText(titleID);
        return title;
    }

    protected TextView setTitle(String title1) {
        TextView title = (TextView) rootView.findViewById(R.id.txt_top_center);
        title.setText(title1);
        return title;
    }

    /**
     * 顶部 左图标
     *
     * @param resourceID
     * @param listener
     */
    protected void setLeftPic(final int resourceID,
                              final View.OnClickListener listener) {
        ImageView top_left = (ImageView) rootView
                .findViewById(R.id.iv_title_left);
        // A layout without the left icon is skipped quietly, but when a listener is given,
        // view_top_left is expected to exist.
        if (null != top_left) {
            top_left.setVisibility(View.VISIBLE);
            top_left.setBackgroundResource(resourceID);
            if (null != listener) {
                // The listener goes on the surrounding view_top_left rather than the icon, so
                // click handlers should compare against that id.
                View view = rootView.findViewById(R.id.view_top_left);
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 加入 后退按钮
     *
     * @param listener
     */
    protected void showLeftBack(final View.OnClickListener listener) {
        setLeftPic(R.drawable.icon_title_back, listener);
    }

    /**
     * 顶部 右图标
     *
     * @param resourceID
     * @param listener
     */
    protected void setRightPic(final int resourceID,
                               final View.OnClickListener listener) {
        ImageView top_right = (ImageView) rootView
                .findViewById(R.id.iv_title_right);
        if (null != top_right) {
            top_right.setVisibility(View.VISIBLE);
            top_right.setBackgroundResource(resourceID);
            if (null != listener) {
                // Same rule as the left side: the click target is view_top_right, which is not
                // null-checked.
                View view = rootView.findViewById(R.id.view_top_right);
                view.setOnClickListener(listener);
            }
        }
    }
}
