/*
 * Base fragment that lets a subclass get a picture from the camera or the album, optionally
 * through a crop screen. Each public entry point lazily creates one CameraPresenter and hands it
 * the result callback and crop class. It then either starts the capture directly or shows a bottom
 * popup menu or a centred dialog whose choices call the presenter. The presenter is also
 * registered as the activity-result receiver, so onActivityResult forwards successful results to
 * it. Subclasses supply setNormalImage for the menu's default-image option.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.activity.iview.IActivityResult;
import com.app.activity.iview.ICameraPresenterView;
import com.app.activity.presenter.CameraPresenter;
import com.app.controller.RequestDataCallback;
import com.lorlevia.base.R;

public abstract class CameraFragment extends MGJBaseFragment implements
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
	 * Null until the first entry point runs initPresenter, then reused by every later call.
	 */
	private CameraPresenter cameraPresenter = null;

	private IActivityResult activityResult = null;

	protected void setActivityResult(IActivityResult actResult) {
		this.activityResult = actResult;
	}

	/**
	 * Only the first call builds the presenter, so callbacks set afterwards go to the same
	 * instance that receives forwarded activity results.
	 */
	private void initPresenter() {
		if (this.cameraPresenter == null) {
			this.cameraPresenter = new CameraPresenter(this, getActivity());
			this.cameraPresenter.setBili(1F);
			this.setActivityResult(this.cameraPresenter);
		}
	}

	/**
	 * 配置跳转到裁剪页面的class,默认图片选择框
	 * 
	 * @param callback
	 *            选择图片后的回调
	 * @param cropActivity
	 *            用于选择图片裁剪,如果需要裁剪的话（裁剪类务必实现CropActivity）
	 */
	public void takePicture(RequestDataCallback<String> callback,
			Class<?> cropActivity, int style) {
		this.initPresenter();
		this.cameraPresenter.setCallback(callback, cropActivity);
		// A style matching neither constant only stores the callback and shows nothing.
		if (CAMERA_STYLE_DIALOG == style) {
			showTakePictureDialog();
		} else if (CAMERA_STYLE_MENU == style) {
			showTakePictureMenu();
		}
	}

	


	/**
	 * 配置跳转到裁剪页面的class
	 * 
	 * @param callback
	 *            选择图片后的回调
	 * @param cropActivity
	 *            裁剪页面 ,如果需要裁剪的话（裁剪类务必实现CropActivity）
	 */
	public void selectAlbum(RequestDataCallback<String> callback,
			Class<?> cropActivity, int imageSelectType) {

		this.initPresenter();
		this.cameraPresenter.setCallback(callback, cropActivity);
		this.cameraPresenter.getPicFromAlbum();

	}

	/**
	 * 配置跳转到裁剪页面的class,直接使用系统相机
	 * 
	 * @param callback
	 *            选择图片后的回调
	 * @param cropActivity
	 *            裁剪页面 ,如果需要裁剪的话（裁剪类务必实现CropActivity）
	 */
	public void camera(RequestDataCallback<String> callback,
			Class<?> cropActivity) {
		this.initPresenter();
		this.cameraPresenter.setCallback(callback, cropActivity);
		this.cameraPresenter.getPicFromCamera();
	}

	/**
	 * 在界面底部显示一个菜单，包含 拍照、相册、默认图片、取消 四个选项
	 */
	public void showTakePictureMenu() {

		View popView = View.inflate(getActivity(),
				R.layout.camera_pop_menu_normal, null);

		final Button btnCamera = (Button) popView
				.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = (Button) popView
				.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = (Button) popView
				.findViewById(R.id.btn_camera_pop_cancel);

		final Button btnNormal = (Button) popView
				.findViewById(R.id.btn_camera_pop_normal);

		// The popup covers the full screen so its translucent background dims everything behind
		// the buttons, which are placed at the bottom.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		// Focusable so the popup takes input while it is shown.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls cameraPresenter directly, so this menu expects initPresenter to have run,
				// as takePicture does before showing it.
				if (v == btnCamera) {
					cameraPresenter.getPicFromCamera();
				} else if (v == btnAlbum) {
					cameraPresenter.getPicFromAlbum();
				} else if (v == btnCancel) {

				} else if (v == btnNormal) {
					setNormalImage();
				}
				// Every button, Cancel included, closes the popup after its action.
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnNormal.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x90000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(this.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 在界面中间弹出一个系统的对话框
	 */
	public void showTakePictureDialog() {
		String[] choices = getResources().getStringArray(R.array.array_takepic);
		// Not cancelable, so the back key or an outside tap does not close it and the user must
		// pick an item.
		new AlertDialog.Builder(getActivity())
				.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indices follow the order of R.array.array_takepic: 0 camera, 1 album, 2
						// cancel; picking any item from a setItems list also closes the dialog.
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

	protected abstract void setNormalImage();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here and are never forwarded to the presenter.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (null != activityResult) {
			activityResult.onActivityResult(requestCode, resultCode, data);
		}
	}

}
