package com.app.activity.persenter;

import android.widget.ImageView;

import com.app.controller.ControllerFactory;
import com.app.controller.IImageController;

/**
 * Shows remote images in views and adapters through the image controller. defaultRes is the
 * drawable shown while loading, for an empty url and on failure (-1 = none).
 */
public class ImagePresenter {

	private IImageController imageController = null;

	public ImagePresenter(int defaultRes) {
		imageController = ControllerFactory.getImageController(defaultRes);
	}

	public void displayImageWithCacheable(String url, ImageView imageView) {
		imageController.displayImage(url, imageView, true);
	}

	/**
	 * Always fetches again and leaves the result out of the cache.
	 */
	public void displayImageWithNoCache(String url, ImageView imageView) {
		imageController.displayImage(url, imageView, false);
	}
}
