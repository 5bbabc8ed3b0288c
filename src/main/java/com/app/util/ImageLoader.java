package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into ImageViews as thumbnails scaled down to the view's size, on a
 * small thread pool, with a memory cache. The first getInstance call fixes the thread count and
 * the queue order (LIFO: the newest request, i.e. the row just scrolled in, runs first).
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader _instance = null;

	private LruCache<String, Bitmap> cache;

	private ExecutorService pool;

	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/** The path each view should show now (views are recycled by adapters). Main thread only. */
	private Map<ImageView, String> viewPaths = new WeakHashMap<ImageView, String>();

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (_instance == null) {
			_instance = new ImageLoader(threadCount, type);
		}
		return _instance;
	}

	private ImageLoader(int threadCount, Type type) {
		int threads = threadCount > 0 ? threadCount : 1;
		// An eighth of the heap, counted in KB.
		int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024 + 1;
			}
		};
		BlockingQueue<Runnable> queue;
		if (type == Type.LIFO) {
			queue = new LifoQueue();
		} else {
			queue = new LinkedBlockingQueue<Runnable>();
		}
		pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ImageLoader");
						t.setDaemon(true);
						return t;
					}
				});
	}

	/**
	 * Shows the image file at path in imageView. Call on the main thread.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		viewPaths.put(imageView, path);
		final int[] size = getViewSize(imageView);
		// A bitmap is decoded for one view size: a small thumbnail must not fill a large view.
		final String key = path + "#" + size[0] + "x" + size[1];
		Bitmap bm = path == null ? null : cache.get(key);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		if (path == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = cache.get(key);
				if (bitmap == null) {
					bitmap = decode(path, size[0], size[1]);
					if (bitmap != null) {
						cache.put(key, bitmap);
					}
				}
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && path.equals(viewPaths.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Target size: the view's measured size, else its layout size, else the screen size.
	 */
	public static int[] getViewSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = dm.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = dm.heightPixels;
		}
		return new int[] { width, height };
	}

	private static Bitmap decode(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
			int ratio = Math.max(Math.round((float) options.outWidth / reqWidth),
					Math.round((float) options.outHeight / reqHeight));
			sample = Math.max(1, ratio);
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** A work queue that hands out the newest task first. */
	private static class LifoQueue extends LinkedBlockingDeque<Runnable> {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean offer(Runnable r) {
			return offerFirst(r);
		}
	}
}
