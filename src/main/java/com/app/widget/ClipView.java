/*
 * Draws a crop overlay: a translucent black mask over everything except a centred window, and a
 * white two-pixel frame around that window. The window spans the view's width minus a 50-pixel
 * margin on each side. Its height is that width times bili, so bili sets the window's
 * height-to-width ratio.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	private Paint mPaint;
	/**
	 * Height-to-width ratio of the clear window; 1.0 gives a square. A new value is used on the
	 * next draw.
	 */
	private float bili = 1.0f;
	public static final int BORDERDISTANCE = 50;// 边距
	
	public void setBili(float bili) {
		this.bili = bili;
	}
	
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		int borderlength = width - 2*BORDERDISTANCE;
		mPaint.setColor(0xaa000000);
		// Example: width 600, height 1000 and bili 1 give a 500-wide window from y 250 to 750. The
		// four rects mask above it, below it, x 0 to 50 on the left and x 550 to 600 on the right.
		canvas.drawRect(0, 0, width, ((height - borderlength*bili) / 2), mPaint);
		canvas.drawRect(0, (height + borderlength*bili) / 2, width, height,
				mPaint);
		canvas.drawRect(0, (height - borderlength*bili) / 2, BORDERDISTANCE, (height + borderlength*bili) / 2,
				mPaint);
		canvas.drawRect(borderlength+BORDERDISTANCE, (height - borderlength*bili) / 2, width,
				(height + borderlength*bili) / 2, mPaint);

		// The frame is drawn after the mask so its white lines sit on top of the window edges.
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength*bili) / 2, width-BORDERDISTANCE,
				(height - borderlength*bili) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength*bili) / 2,
				width-BORDERDISTANCE, (height + borderlength*bili) / 2,
				mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength*bili) / 2,
				BORDERDISTANCE, (height + borderlength*bili) / 2, mPaint);
		canvas.drawLine(width-BORDERDISTANCE, (height - borderlength*bili) / 2,
				width-BORDERDISTANCE, (height + borderlength*bili) / 2, mPaint);
	}
}
