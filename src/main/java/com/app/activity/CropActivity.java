/*
 * Crop screen that reads a source path, an output path and a "bili" ratio from its intent. It
 * shows the source in a ClipImageView under a ClipView frame, and on submit writes the clipped
 * region as JPEG to the output path and returns that path as the result data. Loading is deferred:
 * onAfterCreate shows a progress indicator and starts a thread that waits one second and then
 * signals the main-thread Handler. The Handler hides the progress, decodes a downsampled bitmap
 * and sets it on the clip view. The decoded bitmap is kept in a field so it can be recycled when
 * replaced and in onDestroy.
 */
package com.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.app.ui.BaseWidget;
import com.app.util.MLog;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;
import com.lorlevia.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends MGJBaseActivity {
	/**
	 * Created in onAfterCreate on the main thread before the loader thread starts, so its messages
	 * are handled on the UI thread.
	 */
	private Handler handler = null;

	//缩放比例
	private float bili = 1.0f;
	private ClipImageView imgClipView;
	
	private String img_path;
	private String img_path_new;
	private Bitmap bitmap = null;
	
	public CropActivity() {
		super();
		
	}
	/**
	 * A ratio passed here or through setBili is replaced in onAfterCreate by the intent's "bili"
	 * extra, which defaults to 1.
	 */
	public CropActivity(float bili){
		super();
		this.bili = bili;
	}
	
	public void setBili(float bili) {
		this.bili = bili;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		
		this.setTitle(R.string.crop_title);
		this.setTitleTextSize(14F, false);
        this.setTitleBackgroundResource( R.drawable.title_bg_black);
	}
	
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				// Only message 0, sent by the loader thread, triggers loading.
				if (msg.what == 0) {
					try {
						File file = new File(img_path);
						// Frees the previous bitmap's pixel memory before a new one replaces it.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						bitmap = decodeFile(file);
						imgClipView.setImageBitmap(bitmap);
					} catch (Exception e) {
						if(MLog.debug){
							e.printStackTrace();
						}
					}

				}
			}
		};
		showProgress(R.string.crop_loding, false);
		super.onAfterCreate(savedInstanceState);
		Intent it = getIntent();
		// The ratio from the intent is applied to both the image view and the frame so they use
		// the same value.
		bili = it.getFloatExtra("bili", 1F);
		img_path = it.getStringExtra("path");
		img_path_new = it.getStringExtra("new_path");
		imgClipView = (ClipImageView) findViewById(R.id.src_pic);
		imgClipView.setBili(bili);
		ClipView clipview = (ClipView) findViewById(R.id.clipview);
		clipview.setBili(bili);

		// With an empty path no loader thread starts and the handler never receives message 0.
		if (!TextUtils.isEmpty(img_path)) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				};
			}.start();
		}
	}
	
	@Override
	protected void addViewAction() {
		super.addViewAction();
		setRightText(R.string.crop_submit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		showLeftBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		return null;
	}

	public void crop() {
		try {
			// Clips the visible region, writes it at JPEG quality 100, recycles it, and returns
			// the output path as a Uri in the result intent.
			Bitmap bitmap = imgClipView.clip();
			if(MLog.debug){
				Log.d("XX", "bitmap宽高:" + bitmap.getWidth() + "," + bitmap.getHeight());
			}
			FileOutputStream fos = new FileOutputStream(new File(img_path_new));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
			bitmap.recycle();

			Intent intent = new Intent();
			Uri uri = Uri.parse(img_path_new);
			intent.setData(uri);
			// 设置结果，并进行传送
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			// On any failure no result is set, so the caller gets the default cancelled result;
			// finish runs either way.
			e.printStackTrace();
		}
		finish();
	}

	protected void zoomIn() {
		imgClipView.scaleBig();
	}

	protected void zoomOut() {
		imgClipView.scaleSmall();
	}

	/*
	 * 按最长边不超过720缩小采样解码图片
	 */
	private Bitmap decodeFile(File f) {
		// Example: for a 3000x2000 image, 720/3000 = 0.24 and log(0.24)/log(0.5) ≈ 2.06 rounds to
		// 2, so scale = 4 and the bitmap decodes at 750x500. Because of rounding, the longest side
		// can stay a little above 720. A 1000-pixel side gives ≈ 0.47, which rounds to 0, so scale
		// stays 1.
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions; a fresh stream is opened for the second
			// pass because the first one has already been consumed.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			if (o.outHeight > 720 || o.outWidth > 720) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(720
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			FileInputStream fis1 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis1, null, o2);
			fis1.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if opening or decoding the file throws an IOException.
		return b;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.imgClipView.clearFocus();
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
}
