/*
 * Draws the view's drawable as a circle. onDraw gets a bitmap through toBitmap, scales it to cover
 * the square of the circle's diameter, centres it in the padded area and paints the circle with a
 * clamped bitmap shader. toBitmap uses a BitmapDrawable's own bitmap. Any other drawable is
 * rendered into a new bitmap, which is kept in drawnDrawable and drawnBitmap and reused while the
 * same drawable comes back at the same size.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to the centred circle of the view (avatars).
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Drawable drawnDrawable;
	private Bitmap drawnBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so the plain rectangular image is not drawn; only the
		// circle is.
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		// Centre-crop the bitmap onto the circle's square.
		float diameter = Math.min(width, height);
		// The larger scale makes the shorter side fill the diameter. For example, a 200x100 bitmap
		// in an 80-high view gives diameter 80 and scale max(0.4, 0.8) = 0.8, so the bitmap
		// becomes 160x80.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2F;
		float cy = getPaddingTop() + height / 2F;
		shaderMatrix.setScale(scale, scale);
		// Puts the scaled bitmap's centre on the circle's centre; in the 160x80 example it shifts
		// by cx-80 and cy-40.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2, paint);
	}

	/**
	 * The drawable's bitmap, or the drawable drawn into one (its own size, else the view's); the
	 * drawn one is kept while the drawable stays.
	 */
	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		// Reused only for the same drawable object at the same size; any other case draws a new
		// bitmap.
		if (drawable == drawnDrawable && drawnBitmap != null && drawnBitmap.getWidth() == w
				&& drawnBitmap.getHeight() == h) {
			return drawnBitmap;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// The drawable's bounds are restored after drawing into the bitmap, so its own layout is
		// left as it was.
		drawable.setBounds(bounds);
		drawnDrawable = drawable;
		drawnBitmap = bitmap;
		return bitmap;
	}
}
