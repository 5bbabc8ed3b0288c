/*
 * Fragment counterpart of the activity base. onCreate fetches the subclass's presenter,
 * onActivityCreated runs the view-listener hook, and pause, resume and destroy are forwarded to
 * the presenter. The host activity is stored in onAttach and used for intents, dialogs, toasts and
 * for reading the launch "param" extra, so those helpers need the fragment to be attached first.
 * Navigation packs a Form under the key "param" the same way as the activity base. A single
 * progress dialog is replaced on each show and dropped on pause, stop, destroy or
 * requestDataFinish, and page timing goes to the analytics agent on resume and pause.
 */
package com.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.app.activity.persenter.Presenter;
import com.app.model.form.Form;
import com.app.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 所有界面父类
 * 
 * */
public abstract class BaseFragment extends Fragment {

	private Presenter presenter = null;
	private ProgressDialog proDialog = null;
	/**
	 * Set in onAttach and null before it. Every helper that builds an intent, dialog or toast goes
	 * through this host.
	 */
	protected Activity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the activity base, this runs after super.onCreate; the presenter is still fetched
		// before any view is created.
		onBeforeCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the host activity's onCreate has finished, so views of both the host and the
		// fragment can be reached here.
		onAfterCreate(savedInstanceState);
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
	 * 添加子控件事件监听
	 */
	protected void addViewAction() {

	}

	/**
	 * @param next
	 *            要跳转的activity
	 */
	public void goTo(Class<? extends Activity> next) {
		// Passes a null param, and the two-argument form then passes -1, so no extras and no flags
		// are set.
		goTo(next, null);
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

		// Values from 0 up replace the intent flags; -1 leaves them unset.
		if (intentFlag > -1) {
			intent.setFlags(intentFlag);
		}

		intent.setClass(activity, next);
		startActivity(intent);
	}

	public void goToForResult(Class<? extends Activity> next, Form param,
			int requestCode) {
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}
		intent.setClass(activity, next);
		// Started from the fragment, so the result is delivered to this fragment's
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取跳转过来的对象
	 * 
	 * @return
	 */
	public <T> T getParam() {
		// Reads the extras of the intent that launched the host activity, not arguments given to
		// the fragment itself.
		Intent intent = activity.getIntent();
		return getParam(intent);
	}

	/**
	 * 获取跳转过来的对象
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParam(Intent intent) {

		Bundle bundle = intent.getExtras();
		Serializable obj = null;
		T temp = null;
		if (bundle != null) {
			if ((obj = bundle.getSerializable("param")) != null) {
				temp = (T) obj;
			}
		}
		// Null when there are no extras or no "param" entry. The cast is unchecked, so a wrong
		// type fails at the caller's assignment.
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
		// Checks the host's finishing state, since the dialog is attached to the host window.
		if (!activity.isFinishing()) {
			hideProgress();
			proDialog = new ProgressDialog(activity);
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
	 * 显示进度框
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
				// Dismissed while the activity finishes too, so the window does not leak.
				proDialog.dismiss();
			} catch (Exception e) {
				if (MLog.debug) {
					e.printStackTrace();
				}
			}
		}
		// Cleared in every case, so the next show starts with no dialog.
		proDialog = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		cancelToast();

		hideProgress();

		if (presenter != null) {
			presenter.onPause();
		}

		// Page end is reported after the presenter's pause, under this fragment's class name.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();

		if (presenter != null) {
			presenter.onResume();
		}

		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}

		hideProgress();
	}

	@Override
	public void onStop() {
		super.onStop();
		hideProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)

	{
		// Only passes the result up; subclasses override this to handle request codes sent through
		// goToForResult.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取 presenter,这个类用于处理界面的逻辑控制
	 * 
	 * @return
	 */
	protected abstract Presenter getPresenter();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept for the helpers above; onAttach runs before onCreate, so the host is set by the
		// time the presenter is fetched.
		this.activity = activity;

	}

	@Override
	public void onStart() {
		super.onStart();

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
		CustomToast.Instance().showToastCenter(activity, msg);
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

}
