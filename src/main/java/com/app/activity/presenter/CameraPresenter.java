package com.app.activity.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.app.activity.iview.IActivityResult;
import com.app.activity.iview.ICameraPresenterView;
import com.app.controller.RequestDataCallback;
import com.lorlevia.base.R;

import java.io.File;

/**
 * Gets one picture from the camera or the album, optionally crops it, and hands its file path to
 * the callback. The view starts the activities; its results must be forwarded to
 * onActivityResult.
 */
public class CameraPresenter implements IActivityResult {

	/** Request codes of this presenter (the screens using it keep 1, 2, 3 for their own). */
	public static final int REQUEST_CAMERA = 11;
	public static final int REQUEST_ALBUM = 12;
	public static final int REQUEST_CROP = 13;

	private ICameraPresenterView view;
	private Activity activity;

	/** Height / width ratio of the crop frame. */
	private float bili = 1F;
	private RequestDataCallback<String> callback;
	private Class<?> cropActivity;

	/** The file the camera writes to, and the one the crop screen writes to. */
	private String cameraPath;
	private String cropPath;

	public CameraPresenter(ICameraPresenterView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	public void setBili(float bili) {
		this.bili = bili;
	}

	/**
	 * @param cropActivity the crop screen (CropActivity or a subclass), or null for no cropping
	 */
	public void setCallback(RequestDataCallback<String> callback, Class<?> cropActivity) {
		this.callback = callback;
		this.cropActivity = cropActivity;
	}

	/**
	 * 拍照: the camera app writes the picture to a new file under the app's pictures folder.
	 */
	public void getPicFromCamera() {
		File file = newImageFile("IMG_");
		if (file == null) {
			return;
		}
		cameraPath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// With the output already in ClipData the framework leaves EXTRA_OUTPUT as given (for apps
		// targeting < 30 it would swap in a MediaStore scan result, null for app storage).
		intent.setClipData(ClipData.newRawUri("", uri));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		view.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 相册: the gallery answers with the Uri of the chosen image.
	 */
	public void getPicFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		view.startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			picked(cameraPath);
			break;
		case REQUEST_ALBUM:
			if (data != null && data.getData() != null) {
				picked(getPath(data.getData()));
			}
			break;
		case REQUEST_CROP:
			// The crop screen has written the new_path it was given.
			if (callback != null) {
				callback.dataCallback(cropPath);
			}
			break;
		}
	}

	/**
	 * Crops the picture when a crop screen is set, otherwise hands its path back.
	 */
	private void picked(String path) {
		if (path == null || !new File(path).isFile()) {
			Toast.makeText(activity, R.string.select_image_picture_do_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		if (cropActivity != null) {
			File file = newImageFile("CROP_");
			if (file == null) {
				return;
			}
			cropPath = file.getAbsolutePath();
			Intent intent = new Intent(activity, cropActivity);
			intent.putExtra("bili", bili);
			intent.putExtra("path", path);
			intent.putExtra("new_path", cropPath);
			view.startActivityForResult(intent, REQUEST_CROP);
		} else if (callback != null) {
			callback.dataCallback(path);
		}
	}

	/**
	 * A new jpg file in the app's external pictures folder; null (with a toast) without storage.
	 */
	private File newImageFile(String prefix) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
			return null;
		}
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The file path of an album Uri: a file (or bare path) Uri gives its path, a content Uri is
	 * looked up in the MediaStore.
	 */
	private String getPath(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
