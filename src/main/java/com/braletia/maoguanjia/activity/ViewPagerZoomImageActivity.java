/*
 * Opens a pager of zoomable pictures. onCreateContent takes the address list from the param, or an
 * empty list. The adapter builds a new ZoomImageView for each page and loads its picture through
 * one shared ImagePresenter. Each ZoomImageView keeps its own matrix: fit resets it to the centred
 * whole picture whenever the drawable or the size changes. Pinching scales it between that base
 * and four times it, drags move it, and keepInView pulls it back after each change. While a
 * picture is zoomed or several fingers are down, the view stops the pager from taking the touch.
 */
package com.braletia.maoguanjia.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.MGJBaseActivity;
import com.braletia.maoguanjia.R;
import com.app.activity.persenter.ImagePresenter;
import com.braletia.maoguanjia.form.PreviewImage;

import java.util.ArrayList;

/**
 * 查看大图: a full-screen pager of the picture addresses of a PreviewImage param, starting at its
 * position. Pictures zoom with two fingers and move when zoomed; a tap closes the screen.
 */
public class ViewPagerZoomImageActivity extends MGJBaseActivity {

	private ArrayList<String> images;
	private ImagePresenter imagePresenter;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
		super.onCreateContent(savedInstanceState);

		PreviewImage previewImage = getParam();
		images = previewImage != null ? previewImage.getSelectImages() : null;
		if (images == null) {
			images = new ArrayList<String>();
		}
		imagePresenter = new ImagePresenter(-1);

		ViewPager viewPager = (ViewPager) findViewById(R.id.widget_photo_pager);
		viewPager.setAdapter(new ZoomPagerAdapter());
		// Without a param, the list is empty and the pager stays at its start.
		if (previewImage != null) {
			viewPager.setCurrentItem(previewImage.getCurrentPosition());
		}
	}

	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private class ZoomPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView imageView = new ZoomImageView(ViewPagerZoomImageActivity.this);
			// The click is raised from onSingleTapConfirmed, which the detector fires only once a
			// tap is known not to begin a double tap.
			imageView.setOnClickListener(closeListener);
			container.addView(imageView);
			imagePresenter.displayImageWithCacheable(images.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * An ImageView that fits its picture in the centre and zooms it (1x to 4x) with two fingers;
	 * a zoomed picture moves with the finger and keeps the pager from paging.
	 */
	static class ZoomImageView extends ImageView {

		private static final float MAX_ZOOM = 4F;

		private Matrix matrix = new Matrix();
		/** The scale that fits the picture in the view. */
		private float baseScale = 1F;
		private ScaleGestureDetector scaleDetector;
		private GestureDetector gestureDetector;
		private float lastX;
		private float lastY;
		private int lastPointerCount;

		ZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {

						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
							return true;
						}
					});
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return performClick();
				}
			});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			fit();
		}

		@Override
		public void setImageResource(int resId) {
			super.setImageResource(resId);
			fit();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A picture set before layout finds a width of 0, so fit returns early; it runs again
			// here once the view has a size.
			fit();
		}

		/**
		 * Back to the whole picture, centred.
		 */
		private void fit() {
			Drawable d = getDrawable();
			// matrix is still null while ImageView's constructor runs.
			if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
					|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// Example: a 1080 by 1920 view and a 2160 by 1080 picture give min(0.5, 1.78) = 0.5.
			// The picture is drawn 1080 by 540 and moved down by (1920 - 540) / 2 = 690.
			baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
			matrix.reset();
			matrix.postScale(baseScale, baseScale);
			matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
			setImageMatrix(matrix);
		}

		private float getScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		boolean isZoomed() {
			// The 1% margin keeps a picture pinched back to its base scale from counting as zoomed
			// because of float rounding.
			return getScale() > baseScale * 1.01F;
		}

		private void zoom(float factor, float focusX, float focusY) {
			if (getDrawable() == null) {
				return;
			}
			float scale = getScale();
			// Example: a base of 0.5 gives a range of 0.5 to 2.0. At scale 1.8, a factor of 1.25
			// asks for 2.25, which is clamped to 2.0, and the matrix is scaled by 2.0 / 1.8 about
			// the focus point.
			float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
			matrix.postScale(target / scale, target / scale, focusX, focusY);
			keepInView();
			setImageMatrix(matrix);
		}

		private void move(float dx, float dy) {
			matrix.postTranslate(dx, dy);
			keepInView();
			setImageMatrix(matrix);
		}

		/**
		 * Centres a side smaller than the view, and leaves no gap at the edges of a larger one.
		 */
		private void keepInView() {
			Drawable d = getDrawable();
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			// Example: in a view 1080 wide, a picture drawn 540 wide at left 0 gets dx = 270,
			// which centres it. A picture drawn 2160 wide at left 100 gets dx = -100, which closes
			// the gap on the left.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			// Both detectors see every event before the pointer bookkeeping below.
			gestureDetector.onTouchEvent(event);

			// The finger position is the centre of all pointers; it restarts when their number
			// changes.
			int count = event.getPointerCount();
			float x = 0;
			float y = 0;
			for (int i = 0; i < count; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= count;
			y /= count;
			if (count != lastPointerCount) {
				lastPointerCount = count;
				lastX = x;
				lastY = y;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (isZoomed()) {
					move(x - lastX, y - lastY);
				}
				// The last position is updated even when the picture is not zoomed, so a drag does
				// not jump once zooming starts.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
			}
			if (getParent() != null) {
				// The request is renewed on every event. It is lifted again as soon as the picture
				// is back at its base scale with one finger down, and the pager can then page.
				getParent().requestDisallowInterceptTouchEvent(isZoomed() || count > 1);
			}
			// Returning true keeps the rest of each gesture coming to this view.
			return true;
		}
	}
}
