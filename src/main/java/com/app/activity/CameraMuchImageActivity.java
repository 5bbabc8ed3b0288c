/*
 * Collects several pictures for a form that holds at most MAX_IMAGES. takePicture records the
 * callback and how many pictures the form already has, then shows a bottom menu or a list dialog.
 * The camera path takes one picture through a CameraPresenter built on first use, without
 * cropping. The album path reads the MediaStore into a list of folders, shows them in a
 * full-screen dialog and opens SelectImageActivity for the chosen one. onActivityResult routes the
 * "select_images" list and the presenter's results to deliver, which trims them to the room left;
 * callback and alreadySelected are shared by both paths and replaced by each takePicture.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.adapter.CommonAdapter;
import com.app.activity.adapter.ViewHolder;
import com.app.activity.iview.ICameraPresenterView;
import com.app.activity.presenter.CameraPresenter;
import com.app.controller.RequestDataCallback;
import com.app.model.bean.ImageFloder;
import com.app.util.Utils;
import com.lorlevia.base.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for activities that collect several pictures: one from the camera, or several from an
 * album folder (folder list, then SelectImageActivity). At most MAX_IMAGES in all.
 * Subclasses keep request codes 1, 2, 3 and result codes 2, 3 for themselves.
 */
public abstract class CameraMuchImageActivity extends MGJBaseActivity {

	/** The most pictures a form holds. */
	public static final int MAX_IMAGES = 6;

	/** Request code of SelectImageActivity; the camera uses CameraPresenter's codes. */
	private static final int REQUEST_SELECT_IMAGES = 21;

	/**
	 * Set by takePicture and read only when results arrive; deliver does nothing while it is null.
	 */
	private RequestDataCallback<List<String>> callback;
	/**
	 * deliver takes MAX_IMAGES minus this as the room left, and album passes it on to
	 * SelectImageActivity.
	 */
	private int alreadySelected;
	private CameraPresenter cameraPresenter;

	/**
	 * @param callback
	 *            gets the new paths (never more than MAX_IMAGES - alreadySelected)
	 * @param style
	 *            0 bottom menu, 1 dialog
	 * @param alreadySelected
	 *            the number of pictures the form already has
	 */
	public void takePicture(RequestDataCallback<List<String>> callback, int style, int alreadySelected) {
		this.callback = callback;
		this.alreadySelected = alreadySelected;
		// Styles other than 0 and 1 show nothing.
		if (style == 1) {
			showTakePictureDialog();
		} else if (style == 0) {
			showTakePictureMenu();
		}
	}

	/**
	 * 拍照: one picture through CameraPresenter, without cropping.
	 */
	private void camera() {
		if (cameraPresenter == null) {
			// The view given to the presenter only forwards startActivityForResult to this
			// activity, so the camera result comes back through this class's onActivityResult.
			cameraPresenter = new CameraPresenter(new ICameraPresenterView() {

				@Override
				public void startActivityForResult(Intent intent, int requestCode) {
					CameraMuchImageActivity.this.startActivityForResult(intent, requestCode);
				}
			}, this);
		}
		// Set again on each call with a null crop screen, so the presenter hands back the camera
		// file path directly and it is wrapped in a one-element list.
		cameraPresenter.setCallback(new RequestDataCallback<String>() {

			@Override
			public void dataCallback(String path) {
				List<String> paths = new ArrayList<String>();
				paths.add(path);
				deliver(paths);
			}
		}, null);
		cameraPresenter.getPicFromCamera();
	}

	/**
	 * 相册: lists the folders that hold pictures; a chosen folder opens SelectImageActivity.
	 */
	private void album() {
		final List<ImageFloder> folders = getImageFolders();
		// With no folders only a toast shows and no dialog opens.
		if (folders.isEmpty()) {
			showToast(R.string.sdcard_no_picture);
			return;
		}
		// A dialog with a light, title-less theme fills the screen and serves as the folder list.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		View view = View.inflate(this, R.layout.activity_image_folder_list, null);
		((TextView) view.findViewById(R.id.txt_top_center)).setText(R.string.imageFolder_select_photo_album);
		View back = view.findViewById(R.id.iv_title_left);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.icon_title_back);
		// The title bar's left area closes the list without choosing a folder.
		view.findViewById(R.id.view_top_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new CommonAdapter<ImageFloder>(this, folders, R.layout.activity_image_folder_list_item) {

			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				TextView name = helper.getView(R.id.dir_item_name);
				name.setText(item.getName());
				TextView count = helper.getView(R.id.dir_item_count);
				// The folder's number of pictures followed by the R.string.zhang suffix.
				count.setText(item.getCount() + getString(R.string.zhang));
				// The placeholder goes in first so a recycled row does not keep the previous
				// folder's picture while the loader reads the new one.
				helper.setImageResource(R.id.dir_item_image, R.drawable.pictures_no);
				helper.setImageByUrl(R.id.dir_item_image, item.getFirstImagePath());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				// SelectImageActivity reads the folder and, as count, how many are already chosen.
				ImageFloder param = new ImageFloder();
				param.setDir(folders.get(position).getDir());
				param.setName(folders.get(position).getName());
				param.setCount(alreadySelected);
				// The answer comes back to onActivityResult under REQUEST_SELECT_IMAGES.
				goToForResult(SelectImageActivity.class, param, REQUEST_SELECT_IMAGES);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The folders of the pictures the MediaStore knows, newest first: dir, name, newest picture
	 * and the number of pictures in it.
	 */
	private List<ImageFloder> getImageFolders() {
		List<ImageFloder> folders = new ArrayList<ImageFloder>();
		// Rows come newest first by DATE_MODIFIED, so the first picture met in each folder is its
		// newest and becomes its cover.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty list, which album turns into the no-picture toast.
		if (cursor == null) {
			return folders;
		}
		Set<String> seen = new HashSet<String>();
		FilenameFilter filter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return Utils.isImage(filename);
			}
		};
		int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(column);
			if (path == null) {
				continue;
			}
			File dir = new File(path).getParentFile();
			// seen.add returns false for a folder already handled, so each folder is listed once,
			// in the order of its newest picture.
			if (dir == null || !seen.add(dir.getAbsolutePath())) {
				continue;
			}
			// The count comes from listing the folder on disk with Utils.isImage, not from
			// MediaStore rows; a folder that cannot be listed (null) or holds no image names is
			// skipped.
			String[] images = dir.list(filter);
			if (images == null || images.length == 0) {
				continue;
			}
			ImageFloder folder = new ImageFloder();
			folder.setDir(dir.getAbsolutePath());
			folder.setName(dir.getName());
			folder.setFirstImagePath(path);
			folder.setCount(images.length);
			folders.add(folder);
		}
		cursor.close();
		return folders;
	}

	/**
	 * Hands the new paths to the callback, cut to the room left.
	 */
	private void deliver(List<String> paths) {
		// For example, MAX_IMAGES 6 with alreadySelected 4 gives room 2, so three paths are cut to
		// the first two; with alreadySelected 6 or more nothing is delivered.
		int room = MAX_IMAGES - alreadySelected;
		if (callback == null || room <= 0 || paths.isEmpty()) {
			return;
		}
		if (paths.size() > room) {
			// subList is only a view of the incoming list, so it is copied into a new list before
			// the callback gets it.
			paths = new ArrayList<String>(paths.subList(0, room));
		}
		callback.dataCallback(paths);
	}

	/**
	 * 在界面底部显示一个菜单，包含 拍照、相册、取消 三个选项
	 */
	private void showTakePictureMenu() {
		View popView = View.inflate(this, R.layout.camera_pop_menu, null);

		final Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the popup is dismissed before the choice runs, so the album dialog opens
				// with the popup already gone.
				popWindow.dismiss();
				if (v == btnCamera) {
					camera();
				} else if (v == btnAlbum) {
					album();
				}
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
		new AlertDialog.Builder(this)
				.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							camera();
							break;
						case 1:
							album();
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
		// Canceled or failed results reach neither the selection path nor the presenter.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A null intent or a missing "select_images" extra delivers nothing; the extra is read a
		// second time for the call.
		if (requestCode == REQUEST_SELECT_IMAGES) {
			if (data != null && data.getStringArrayListExtra("select_images") != null) {
				deliver(data.getStringArrayListExtra("select_images"));
			}
		} else if (cameraPresenter != null) {
			// The presenter ignores request codes that are not its own.
			cameraPresenter.onActivityResult(requestCode, resultCode, data);
		}
	}
}
