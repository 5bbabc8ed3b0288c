/*
 * Base for the app's screens. onCreate runs a fixed sequence: hide the title, let onBeforeCreate
 * fetch the subclass's presenter, lock portrait, build the subclass content, then wire view
 * listeners in onAfterCreate. Pause, resume and destroy are forwarded to that presenter. The
 * navigation helpers put a Form into the extras under the key "param", and getParam reads it back
 * on the receiving screen, so both sides depend on that key. One progress dialog field is replaced
 * on each show and cleared on pause, stop, destroy or requestDataFinish, and resume reports page
 * timing to the analytics agent.
 */
package com.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.app.activity.persenter.Presenter;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 所有activity父类
 * 
 * */
public abstract class BaseActivity extends Activity {

	// activity加载完成后的ViewPersenter控制
	private Presenter presenter = null;

	/**
	 * The one progress dialog of this screen; hideProgress sets it back to null after every
	 * dismissal, so null means none is shown.
	 */
	private ProgressDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this comes ahead of the
		// subclass's onCreateContent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before super.onCreate, so the presenter exists before the platform restores state
		// or the subclass builds views.
		onBeforeCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		onCreateContent(savedInstanceState);

		// A screen that finished while creating its content (e.g. without its parameter) sets up
		// no views or actions.
		if (!isFinishing()) {
			onAfterCreate(savedInstanceState);
		}
	}

	/**
	 * 在oncreate之前可以实现一些操作
	 * 
	 * @param savedInstanceState
	 */
	protected void onBeforeCreate(Bundle savedInstanceState) {

		presenter = getPresenter();

	}

	/**
	 * 当onCreate之后执行的代码
	 */
	protected void onAfterCreate(Bundle savedInstanceState) {
		addViewAction();
	}

	/**
	 * 执行父类的onCreate
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void onCreateContent(Bundle savedInstanceState);

	/**
	 * 获取 presenter,这个类用于处理界面的逻辑控制
	 * 
	 * @return
	 */
	protected abstract Presenter getPresenter();

	/**
	 * 添加子控件事件监听
	 */
	protected void addViewAction() {

	}

	/**
	 * @param next
	 *            要跳转的activity
	 */
	public void goTo(Class<? extends Activity> next) {
		// -1 is the marker for "no flag": the three-argument goTo sets flags only for values above
		// -1.
		goTo(next, null, -1);
	}

	public void goToForResult(Class<? extends Activity> next, Form param,
			int requestCode) {
		Intent intent = new Intent();
		// A null param adds no extras, so the target's getParam returns null.
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}
		intent.setClass(this, next);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * @param next
	 *            要跳转的activity
	 * @param param
	 *            要传递的参数对象
	 */
	public void goTo(Class<? extends Activity> next, Form param) {
		goTo(next, param, -1);
	}

	/**
	 * 跳转界面
	 * 
	 * @param next
	 *            要跳转的activity
	 * @param param
	 *            要传递的参数对象
	 * @param intentFlag
	 *            Intent标志，-1表示不设置
	 */
	public void goTo(Class<? extends Activity> next, Form param, int intentFlag) {
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}

		// Any value from 0 up replaces the intent's flags; -1 or lower leaves them untouched.
		if (intentFlag > -1) {
			intent.setFlags(intentFlag);
		}

		intent.setClass(this, next);
		startActivity(intent);
	}

	/**
	 * 获取跳转过来的对象
	 * 
	 * @return
	 */
	public <T> T getParam() {
		Intent intent = getIntent();
		return getParam(intent);
	}

	/**
	 * 获取跳转过来的对象
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParam(Intent intent) {

		// The cast below is unchecked, so a stored param of another type than the caller expects
		// fails where the result is assigned, not inside this method.
		Bundle bundle = intent.getExtras();
		Serializable obj = null;
		T temp = null;
		if (bundle != null) {
			if ((obj = bundle.getSerializable("param")) != null) {
				temp = (T) obj;
			}
		}
		// Null when the intent has no extras or no "param" entry.
		return temp;
	}

	/**
	 * 获取string资源
	 * 
	 * @param resId
	 * @return
	 */
	protected String getResString(int resId) {
		return getString(resId);
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 *            进度条显示的消息
	 * @param resourceId
	 *            进度条的的图片
	 * @param cancel
	 *            是否手动取消
	 */
	public void showProcess(String msg, int resourceId, boolean cancel) {
		// Nothing is shown while finishing. Calling hideProgress first means a second call
		// replaces the dialog rather than stacking another.
		if (!isFinishing()) {
			hideProgress();
			proDialog = new ProgressDialog(this);
			// -1 keeps the default ProgressDialog layout; any other value is used as a layout
			// resource.
			if (resourceId != -1) {
				proDialog.setContentView(resourceId);
			}
			proDialog.setMessage(msg);
			proDialog.setCancelable(cancel);
			proDialog.show();
		}
	}

	/**
	 * 显示默认进度框
	 * 
	 * @param msgResId
	 */
	protected void showProgress(int msgResId) {
		String str = getResString(msgResId);
		showProgress(str);
	}

	/**
	 * 显示默认进度框
	 * 
	 * @param msgResId
	 * @param canCancel
	 */
	protected void showProgress(int msgResId, boolean canCancel) {
		String str = getResString(msgResId);
		showProgress(str, canCancel);
	}

	/**
	 * 显示进度框并阻止事件
	 * 
	 * @param msg
	 */
	public void showProgress(String msg) {
		showProcess(msg, -1, false);
	}

	/**
	 * 显示进度框
	 * 
	 * @param msg
	 * @param canCancel
	 */
	public void showProgress(String msg, boolean canCancel) {
		showProcess(msg, -1, canCancel);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		if (proDialog != null && proDialog.isShowing()) {

			try {
				// Dismissed while finishing too (pause, stop, destroy), so the window does not leak.
				proDialog.dismiss();
			} catch (Exception e) {
				if (MLog.debug) {
					e.printStackTrace();
				}
			}
		}
		// Reset even when the dialog was not showing, so isShowProgress and the next showProcess
		// both see no dialog.
		proDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Toast and progress are both cleared on pause so neither outlives the visible screen.
		cancelToast();
		MobclickAgent.onPause(this);// umeng
		MobclickAgent.onPageEnd(getClass().getName());
		hideProgress();

		if (presenter != null) {
			presenter.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recorded on every resume, so the most recently resumed screen is the one stored.
		RuntimeData.getInstance().setCurrentActivity(this);
		MobclickAgent.onResume(this);// umeng
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		if (presenter != null) {
			presenter.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
			// Dropped after its onDestroy, so the later null checks skip it.
			presenter = null;
		}

		hideProgress();
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msgResId
	 */
	public void showToast(int msgResId) {
		String str = getResString(msgResId);
		showToast(str);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		CustomToast.Instance().showToastCenter(this, msg);
	}

	/**
	 * 删除提示
	 */
	protected void cancelToast() {
		CustomToast.Instance().cancel();

	}

	/**
	 * 请求数据结束
	 */
	public void requestDataFinish() {
		hideProgress();
	}

	/**
	 * True only while a progress dialog is on screen, which callers take as a sign that a request
	 * is still awaited.
	 */
	protected boolean isShowProgress() {
		boolean waitNetworkResp = false;// 等待接口请求是否返回
		if (proDialog != null && proDialog.isShowing()) {
			waitNetworkResp = true;
		}

		return waitNetworkResp;
	}

}
