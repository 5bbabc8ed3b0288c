/*
 * Lets a subclass ask for one picture from the camera or the album, optionally cropped.
 * takePicture stores the callback and crop screen in a CameraPresenter that is built once, then
 * shows either a full-screen bottom popup or a system list dialog. Both menus hand the choice to
 * the presenter, which starts the camera, gallery or crop screen through this activity.
 * onActivityResult passes successful results back so the presenter can finish and call the
 * callback. takePicture must have run before results can arrive, since they are dropped while the
 * presenter is null.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.activity.iview.ICameraPresenterView;
import com.app.activity.presenter.CameraPresenter;
import com.app.controller.RequestDataCallback;
import com.lorlevia.base.R;

/**
 * Base for activities that get one picture from the camera or the album, with optional cropping;
 * the activity twin of CameraFragment.
 */
public abstract class CameraActivity extends MGJBaseActivity implements
		ICameraPresenterView {

	/**
	 * 底部菜单选择模式
	 */
	protected final int CAMERA_STYLE_MENU = 0;

	/**
	 * 选择模式,弹出系统对话框
	 */
	protected final int CAMERA_STYLE_DIALOG = 1;

	/**
	 * Stays null until the first takePicture, and onActivityResult skips forwarding while it is
	 * null.
	 */
	private CameraPresenter cameraPresenter = null;

	/**
	 * The presenter is built once; activity results are forwarded to it.
	 */
	private void initPresenter() {
		// Built once only, so a later takePicture reuses the presenter and just replaces its
		// callback and crop screen; bili is fixed at 1F and goes to the crop screen as the "bili"
		// extra.
		if (this.cameraPresenter == null) {
			this.cameraPresenter = new CameraPresenter(this, this);
			this.cameraPresenter.setBili(1F);
		}
	}

	/**
	 * 选择图片,可裁剪
	 * 
	 * @param callback
	 *            gets the path of the picture
	 * @param cropActivity
	 *            the crop screen (CropActivity), or null for no cropping
	 * @param style
	 *            CAMERA_STYLE_MENU or CAMERA_STYLE_DIALOG
	 */
	public void takePicture(RequestDataCallback<String> callback,
			Class<?> cropActivity, int style) {
		this.initPresenter();
		this.cameraPresenter.setCallback(callback, cropActivity);
		// Any other style shows nothing, although the callback and crop screen are already stored.
		if (CAMERA_STYLE_DIALOG == style) {
			showTakePictureDialog();
		} else if (CAMERA_STYLE_MENU == style) {
			showTakePictureMenu();
		}
	}

	/**
	 * 在界面底部显示一个菜单，包含 拍照、相册、取消 三个选项
	 */
	private void showTakePictureMenu() {
		View popView = View.inflate(this, R.layout.camera_pop_menu, null);

		final Button btnCamera = (Button) popView
				.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = (Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = (Button) popView
				.findViewById(R.id.btn_camera_pop_cancel);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// Sized to the whole screen so the dimmed background set below covers everything behind
		// the menu.
		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == btnCamera) {
					cameraPresenter.getPicFromCamera();
				} else if (v == btnAlbum) {
					cameraPresenter.getPicFromAlbum();
				}
				// Every button, Cancel included, ends by dismissing the popup, after the presenter
				// call has started.
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		popWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 在界面中间弹出一个系统的对话框 (array_takepic: 0 camera, 1 album, 2 cancel)
	 */
	private void showTakePictureDialog() {
		String[] choices = getResources().getStringArray(R.array.array_takepic);
		// Not cancelable by back or an outside touch, so the user leaves the dialog by picking one
		// of the three items.
		new AlertDialog.Builder(this)
				.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							cameraPresenter.getPicFromCamera();
							break;
						case 1:
							cameraPresenter.getPicFromAlbum();
							break;
						case 2:
							dialog.cancel();
						}
					}
				}).setCancelable(false).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reaches the presenter.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The presenter is still null when no takePicture has run yet, for example for a request
		// the subclass started itself.
		if (null != cameraPresenter) {
			cameraPresenter.onActivityResult(requestCode, resultCode, data);
		}
	}

}
