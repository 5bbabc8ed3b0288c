package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under a ClipView of the same size: it moves with one finger and zooms with two (or
 * scaleBig/scaleSmall), always covering ClipView's frame (width - 2 * BORDERDISTANCE wide,
 * that times bili high, centred); clip() returns the part inside the frame.
 */
public class ClipImageView extends ImageView {

	private static final float MAX_ZOOM = 4F;

	private Matrix matrix = new Matrix();
	/** Height / width of the frame, as in ClipView. */
	private float bili = 1F;
	/** The smallest scale at which the picture covers the frame. */
	private float minScale = 1F;
	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setBili(float bili) {
		this.bili = bili;
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * ClipView's frame in this view's coordinates.
	 */
	private RectF getFrame() {
		float width = getWidth() - 2 * ClipView.BORDERDISTANCE;
		float top = (getHeight() - width * bili) / 2;
		return new RectF(ClipView.BORDERDISTANCE, top, ClipView.BORDERDISTANCE + width, top + width * bili);
	}

	private boolean ready() {
		Drawable d = getDrawable();
		// matrix is still null while ImageView's constructor runs.
		return matrix != null && d != null && getWidth() > 2 * ClipView.BORDERDISTANCE
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	/**
	 * The picture at the smallest scale that covers the frame, centred on it.
	 */
	private void fit() {
		if (!ready()) {
			return;
		}
		Drawable d = getDrawable();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		RectF frame = getFrame();
		minScale = Math.max(frame.width() / dw, frame.height() / dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate(frame.centerX() - dw * minScale / 2, frame.centerY() - dh * minScale / 2);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float focusX, float focusY) {
		if (!ready()) {
			return;
		}
		float scale = getScale();
		float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		keepCovering();
		setImageMatrix(matrix);
	}

	private void move(float dx, float dy) {
		if (!ready()) {
			return;
		}
		matrix.postTranslate(dx, dy);
		keepCovering();
		setImageMatrix(matrix);
	}

	/**
	 * Moves the picture back so that no part of the frame is left uncovered.
	 */
	private void keepCovering() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		RectF frame = getFrame();
		float dx = 0;
		float dy = 0;
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	/** 放大 */
	public void scaleBig() {
		RectF frame = getFrame();
		zoom(1.25F, frame.centerX(), frame.centerY());
	}

	/** 缩小 */
	public void scaleSmall() {
		RectF frame = getFrame();
		zoom(0.8F, frame.centerX(), frame.centerY());
	}

	/**
	 * The part of the picture inside the frame, at the picture's own resolution; null before a
	 * picture is shown.
	 */
	public Bitmap clip() {
		if (!ready()) {
			return null;
		}
		RectF frame = getFrame();
		float scale = getScale();
		int width = Math.max(1, Math.round(frame.width() / scale));
		int height = Math.max(1, Math.round(frame.height() / scale));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Matrix m = new Matrix(matrix);
		m.postTranslate(-frame.left, -frame.top);
		m.postScale(1 / scale, 1 / scale);
		canvas.concat(m);
		getDrawable().draw(canvas);
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		// The finger position is the centre of all pointers; it restarts when their number changes.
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
			move(x - lastX, y - lastY);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		}
		return true;
	}
}
