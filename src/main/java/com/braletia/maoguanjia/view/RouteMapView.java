package com.braletia.maoguanjia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.maoguanjia.R;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain stand-in for a map (RoutePlanActivity): the start and end points are projected into the
 * view (longitude scaled by the cosine of the mean latitude), joined by a line and marked with the
 * start and end flags, whose pole foot stands on the point.
 */
public class RouteMapView extends View {
	private LatLng start;
	private LatLng end;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable startFlag;
	private final Drawable endFlag;

	public RouteMapView(Context context) {
		this(context, null);
	}

	public RouteMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(context.getResources().getColor(R.color.mainColor));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		startFlag = context.getResources().getDrawable(R.drawable.icon_start_flag);
		endFlag = context.getResources().getDrawable(R.drawable.icon_end_flag);
	}

	public void setRoute(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (start == null || end == null) {
			return;
		}
		int margin = Math.max(startFlag.getIntrinsicWidth(), startFlag.getIntrinsicHeight());
		float width = getWidth() - 2 * margin;
		float height = getHeight() - 2 * margin;
		if (width <= 0 || height <= 0) {
			return;
		}
		double cos = Math.cos(Math.toRadians((start.latitude + end.latitude) / 2));
		double dx = (end.longitude - start.longitude) * cos;
		double dy = end.latitude - start.latitude;
		double span = Math.max(Math.abs(dx) / width, Math.abs(dy) / height);
		double scale = span > 0 ? 1 / span : 0;
		// The route is centred; y grows southwards on the screen.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float sx = (float) (cx - dx * scale / 2);
		float sy = (float) (cy + dy * scale / 2);
		float ex = (float) (cx + dx * scale / 2);
		float ey = (float) (cy - dy * scale / 2);
		canvas.drawLine(sx, sy, ex, ey, linePaint);
		drawFlag(canvas, startFlag, sx, sy);
		drawFlag(canvas, endFlag, ex, ey);
	}

	private void drawFlag(Canvas canvas, Drawable flag, float x, float y) {
		int w = flag.getIntrinsicWidth();
		int h = flag.getIntrinsicHeight();
		// The pole is near the left edge of the picture (a tenth of its width).
		int left = (int) x - w / 10;
		int bottom = (int) y;
		flag.setBounds(left, bottom - h, left + w, bottom);
		flag.draw(canvas);
	}
}
