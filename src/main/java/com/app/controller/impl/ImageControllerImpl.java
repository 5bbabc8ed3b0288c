/*
 * Fetches http and https images over HttpURLConnection on a pool of three daemon threads, decodes
 * them scaled toward a target size and posts the result back through a main-looper Handler. All
 * instances share one LruCache keyed by url and size, the thread pool and a view-to-url map; they
 * differ only in the placeholder drawable, with one instance per errRes. displayImage records
 * which url each view wants, so a late result for a recycled view is dropped. loadBitmap sizes
 * images to the screen and always calls its callback, with null on failure.
 */
package com.app.controller.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.controller.IImageController;
import com.app.controller.RequestDataCallback;
import com.app.util.ImageLoader;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads remote (http/https) images: fetched on a background thread, decoded down to the target
 * size, kept in a memory cache and handed over on the main thread. One instance per error
 * image; getInstance() is the one without (-1). The cache and threads are shared.
 */
public class ImageControllerImpl implements IImageController {

	/**
	 * One instance per errRes, created on demand inside the synchronized getInstance.
	 */
	private static Map<Integer, ImageControllerImpl> instances = new HashMap<Integer, ImageControllerImpl>();

	/**
	 * Set by init; until then the screen metrics come from the system resources.
	 */
	private static Context ctx = null;

	/** Keys are url + "#" + target size; sizes in KB, an eighth of the heap. */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Each bitmap counts as its size in KB, plus one so none counts as zero; 1080 rows of
			// 4320 bytes give 4556 + 1 = 4557. A 256 MB heap gives a cache of 32768 KB.
			return value.getRowBytes() * value.getHeight() / 1024 + 1;
		}
	};

	/**
	 * Daemon threads, so pending loads never keep the process alive; further tasks wait in the
	 * pool's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageController");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Results are posted here so callbacks and view updates always run on the main thread.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	/** The url each view should show now (views are recycled by adapters). Main thread only. */
	private static Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	/** Drawable shown while loading, for an empty url and on failure; -1 = none. */
	private int errRes;

	public static ImageControllerImpl getInstance() {
		return getInstance(-1);
	}

	public static synchronized ImageControllerImpl getInstance(int errRes) {
		ImageControllerImpl instance = instances.get(errRes);
		if (instance == null) {
			instance = new ImageControllerImpl(errRes);
			instances.put(errRes, instance);
		}
		return instance;
	}

	private ImageControllerImpl(int errRes) {
		this.errRes = errRes;
	}

	public void init(Context context) {
		// The application context is kept when there is one, so this static field does not hold on
		// to an activity.
		ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public void loadBitmap(final String url, final RequestDataCallback<Bitmap> callback) {
		DisplayMetrics dm = getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// The size is part of the key because the same url decoded for another size is a different
		// bitmap.
		final String key = url + "#" + width + "x" + height;
		// A null url skips the cache and fetch then returns null, so the callback still gets null
		// on the main thread.
		Bitmap bm = url == null ? null : cache.get(key);
		if (bm != null) {
			// A cache hit calls back at once on the caller's thread; a miss calls back later on
			// the main thread.
			callback.dataCallback(bm);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, width, height);
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.dataCallback(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Call on the main thread.
	 */
	@Override
	public void displayImage(final String url, final ImageView imageView, final boolean cacheable) {
		// Recorded first, even for an empty url, so an earlier load still running for this view is
		// ignored when it finishes.
		viewUrls.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			showErrorImage(imageView);
			return;
		}
		int[] size = ImageLoader.getViewSize(imageView);
		final int width = size[0];
		final int height = size[1];
		final String key = url + "#" + width + "x" + height;
		// With cacheable false the cache is neither read here nor written after the fetch.
		if (cacheable) {
			Bitmap bm = cache.get(key);
			if (bm != null) {
				imageView.setImageBitmap(bm);
				return;
			}
		}
		// The placeholder shows while the fetch runs; with errRes -1 the view keeps its old image.
		showErrorImage(imageView);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, width, height);
				if (bitmap != null && cacheable) {
					cache.put(key, bitmap);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result when the view has since been given another url, as
						// happens when an adapter reuses it.
						if (!url.equals(viewUrls.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							showErrorImage(imageView);
						}
					}
				});
			}
		});
	}

	private void showErrorImage(ImageView imageView) {
		if (errRes > -1) {
			imageView.setImageResource(errRes);
		}
	}

	private static DisplayMetrics getDisplayMetrics() {
		if (ctx != null) {
			return ctx.getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Downloads and decodes the image, scaled down to about reqWidth x reqHeight. Null when the
	 * url is not http(s), the reply is not 2xx, or the bytes are no image.
	 */
	private static Bitmap fetch(String url, int reqWidth, int reqHeight) {
		// Only absolute http(s) urls are loaded; anything else, such as a local path, gives null.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// HttpURLConnection follows redirects only within the same protocol.
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The whole body is buffered because it is decoded twice: first for the bounds, then
			// for the pixels.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Unknown bounds (bytes that are no image) or a zero target size leave sample 1,
			// meaning full size.
			if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
				// Integer division picks the larger shrink: a 4000x3000 image for a 1000x1000
				// target gives ratios 4 and 3, so sample 4 and about 1000x750. A smaller image
				// gives 0, raised to 1, so nothing is scaled up; the decoder may round other
				// values down to a power of two.
				int ratio = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
				sample = Math.max(1, ratio);
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
			}
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			// Disconnect runs on every path, including the early return for a non-2xx reply.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
