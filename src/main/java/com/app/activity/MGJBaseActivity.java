/*
 * Base activity that registers each screen with ActivityManager, optionally builds its content
 * from a BaseWidget, and offers shared error feedback and title-bar helpers. netUnable shows at
 * most one network-settings dialog app-wide, guarded by a GobalVariable flag that the dialog's
 * dismiss listener clears. Title text, size and background are kept in fields and applied again
 * from onContentChanged, so they may be set before or after setContentView. The other title-bar
 * helpers act only on views already present.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.ActivityManager;
import com.app.ui.BaseActivity;
import com.app.ui.BaseWidget;
import com.app.ui.ICustomDialogClick;
import com.app.util.GobalVariable;
import com.lorlevia.base.R;

/**
 * 自定义Activity基类,各个子类可继承; the activity twin of MGJBaseFragment. The title-bar helpers work
 * on the title_top layout that the subclass's content includes, and do nothing while it is absent.
 */
public abstract class MGJBaseActivity extends BaseActivity {

	/**
	 * Registers the screen for ActivityManager.AppExit. A widget returned by onCreateWidget becomes
	 * the content view; subclasses that set a layout return null.
	 */
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// Every screen is registered here, before its content is built.
		ActivityManager.getInstance().addActivity(this);
		BaseWidget widget = onCreateWidget();
		if (widget != null) {
			setContentView(widget);
		}
	}

	protected BaseWidget onCreateWidget() {
		return null;
	}

	@Override
	protected Presenter getPresenter() {
		// No presenter by default, so netUnable does nothing until a subclass overrides this.
		return null;
	}

	/**
	 * 没网
	 */
	public void netUnable() {
		final Presenter presenter = getPresenter();
		// All four conditions must hold: a presenter exists, the network is down, the screen is
		// not finishing, and no such dialog is open anywhere in the app.
		if (null != presenter && !presenter.isNetAvailable() && !isFinishing()
				&& !GobalVariable.Is_the_network_error_window_opened) {
			hideProgress();
			// The flag is set before the dialog shows and cleared only when it is dismissed, so
			// further calls in the meantime are ignored.
			GobalVariable.Is_the_network_error_window_opened = true;
			openNetSettingDialog(new ICustomDialogClick() {

				@Override
				public void onClick(Dialog dialog, int witch) {
					if (witch == 0) {// 确定(打开网络)
						presenter.openNetwork();
						showToast(R.string.net_unable_opening_net);
					}
				}
			});
		}
	}

	private void openNetSettingDialog(final ICustomDialogClick icdc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_err_net);
		builder.setMessage(R.string.net_unable);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_open_net, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Each button dismisses the dialog first, which clears the global flag, then
				// reports 0 or 1 with a null Dialog.
				icdc.onClick(null, 0);
			}
		});
		builder.setNegativeButton(R.string.btn_open_net_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				icdc.onClick(null, 1);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				GobalVariable.Is_the_network_error_window_opened = false;
			}
		});
		dialog.show();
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
		// A null or empty message falls back to the generic failure string.
		if (TextUtils.isEmpty(msg)) {
			showToast(R.string.error_request_fail);
		} else {
			showToast(msg);
		}
	}

	// Title settings made before the content view exists (CropActivity sets them first); they are
	// applied by onContentChanged once the title bar is there.
	private CharSequence title;
	private float titleTextSize;
	private boolean titleBold;
	private int titleBackgroundRes;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after every setContentView, so title settings made earlier reach the new title bar.
		applyTitle();
	}

	private void applyTitle() {
		TextView view = (TextView) findViewById(R.id.txt_top_center);
		if (view != null) {
			if (title != null) {
				view.setText(title);
			}
			// Bold is applied only together with a positive size, so setTitleTextSize with size 0
			// leaves both the size and boldness of the view untouched.
			if (titleTextSize > 0) {
				view.setTextSize(titleTextSize);
				view.getPaint().setFakeBoldText(titleBold);
			}
		}
		View bar = findViewById(R.id.layout_title);
		// 0 means no background has been set.
		if (bar != null && titleBackgroundRes != 0) {
			bar.setBackgroundResource(titleBackgroundRes);
		}
	}

	/**
	 * activity 标题
	 */
	@Override
	public void setTitle(int titleId) {
		// Goes through the CharSequence overload so the stored title and the title bar stay in
		// step.
		setTitle(getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
		applyTitle();
	}

	protected void setTitleTextSize(float size, boolean bold) {
		titleTextSize = size;
		titleBold = bold;
		applyTitle();
	}

	protected void setTitleBackgroundResource(int resId) {
		titleBackgroundRes = resId;
		applyTitle();
	}

	/**
	 * 顶部 左图标
	 */
	protected void setLeftPic(int resourceID, View.OnClickListener listener) {
		ImageView left = (ImageView) findViewById(R.id.iv_title_left);
		if (null != left) {
			left.setVisibility(View.VISIBLE);
			left.setBackgroundResource(resourceID);
			if (null != listener) {
				// The listener goes on the view_top_left area, not on the icon; a null listener
				// keeps whatever listener was there.
				findViewById(R.id.view_top_left).setOnClickListener(listener);
			}
		}
	}

	/**
	 * 加入 后退按钮
	 */
	protected void showLeftBack(View.OnClickListener listener) {
		setLeftPic(R.drawable.icon_title_back, listener);
	}

	/**
	 * 顶部 右图标
	 */
	protected void setRightPic(int resourceID, View.OnClickListener listener) {
		ImageView right = getImageViewRight();
		if (null != right) {
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(resourceID);
			if (null != listener) {
				// setRightText uses the same view_top_right area, so the listener of whichever
				// call came last wins.
				findViewById(R.id.view_top_right).setOnClickListener(listener);
			}
		}
	}

	/**
	 * 顶部 右文字按钮
	 */
	protected void setRightText(int textId, View.OnClickListener listener) {
		TextView right = (TextView) findViewById(R.id.btn_top_right);
		if (null != right) {
			right.setVisibility(View.VISIBLE);
			right.setText(textId);
			if (null != listener) {
				findViewById(R.id.view_top_right).setOnClickListener(listener);
			}
		}
	}

	protected ImageView getImageViewRight() {
		return (ImageView) findViewById(R.id.iv_title_right);
	}
}
