package com.app.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片控制器，加载网络图片
 */
public interface IImageController {

	/**
	 * Loads the image at url; the callback gets null when it fails.
	 */
	public void loadBitmap(String url, RequestDataCallback<Bitmap> callback);

	/**
	 * Shows the image at url in imageView; cacheable false skips the memory cache.
	 */
	public void displayImage(String url, ImageView imageView, boolean cacheable);
}
