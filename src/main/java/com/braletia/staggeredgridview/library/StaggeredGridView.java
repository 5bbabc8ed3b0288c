package com.braletia.staggeredgridview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.braletia.maoguanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of columns of unequal height: each adapter item goes under the
 * column that is shortest so far. Every item view is kept as a child (rebuilt, reusing the old
 * views, when the adapter's data changes). An optional footer spans the width below the longest
 * column. Reaching the end of the content calls OnLoadmoreListener.onLoadmore() once, until the
 * data changes or the end is left again.
 */
public class StaggeredGridView extends ViewGroup {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private static final int DEFAULT_COLUMNS = 2;

	private int numColumns = DEFAULT_COLUMNS;
	private ListAdapter adapter;
	private final List<View> itemViews = new ArrayList<View>();
	private View footerView;
	private OnLoadmoreListener loadmoreListener;
	private boolean loadmoreCalled;
	private int contentHeight;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float lastY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadmoreCalled = false;
			populate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable checkLoadmore = new Runnable() {
		@Override
		public void run() {
			checkLoadmore();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
			numColumns = Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, DEFAULT_COLUMNS));
			a.recycle();
		}
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		loadmoreCalled = false;
		scrollTo(0, 0);
		populate();
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		this.loadmoreListener = listener;
	}

	public void setFooterView(View footer) {
		if (footerView != null) {
			removeView(footerView);
		}
		footerView = footer;
		if (footer != null) {
			addView(footer, paramsOf(footer));
		}
	}

	public void showFooterView() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public void hideFooterView() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	/** True when the content is scrolled to its top (for pull-to-refresh). */
	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	/** True when the end of the content is in view. */
	public boolean isAtBottom() {
		return getScrollY() >= getMaxScroll();
	}

	/**
	 * Rebuilds the item list from the adapter, handing each old view back as convertView; views
	 * the adapter reuses stay attached, the others are swapped.
	 */
	private void populate() {
		int count = adapter == null ? 0 : adapter.getCount();
		boolean reuse = adapter != null && adapter.getViewTypeCount() == 1;
		removeCallbacks(checkLoadmore);
		List<View> old = new ArrayList<View>(itemViews);
		itemViews.clear();
		for (int i = 0; i < count; i++) {
			View convert = reuse && i < old.size() ? old.get(i) : null;
			itemViews.add(adapter.getView(i, convert, this));
		}
		for (View child : old) {
			if (!itemViews.contains(child)) {
				removeViewInLayout(child);
			}
		}
		for (View child : itemViews) {
			if (child.getParent() == null) {
				addViewInLayout(child, -1, paramsOf(child), true);
			}
		}
		requestLayout();
		invalidate();
	}

	private ViewGroup.LayoutParams paramsOf(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		return lp != null ? lp : generateDefaultLayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int getColumnWidth() {
		return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / numColumns;
	}

	private void measureTile(View child, int width) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
		int columnWidth = getColumnWidth();
		for (View child : itemViews) {
			if (child.getVisibility() != View.GONE) {
				measureTile(child, columnWidth);
			}
		}
		if (footerView != null && footerView.getVisibility() != View.GONE) {
			measureTile(footerView, width - getPaddingLeft() - getPaddingRight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = getColumnWidth();
		int[] tops = new int[numColumns];
		for (int i = 0; i < numColumns; i++) {
			tops[i] = getPaddingTop();
		}
		for (View child : itemViews) {
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int column = 0;
			for (int i = 1; i < numColumns; i++) {
				if (tops[i] < tops[column]) {
					column = i;
				}
			}
			int left = getPaddingLeft() + column * columnWidth;
			child.layout(left, tops[column], left + child.getMeasuredWidth(), tops[column] + child.getMeasuredHeight());
			tops[column] += child.getMeasuredHeight();
		}
		int bottom = getPaddingTop();
		for (int top : tops) {
			bottom = Math.max(bottom, top);
		}
		if (footerView != null && footerView.getVisibility() != View.GONE) {
			footerView.layout(getPaddingLeft(), bottom, getPaddingLeft() + footerView.getMeasuredWidth(),
					bottom + footerView.getMeasuredHeight());
			bottom += footerView.getMeasuredHeight();
			// More pages follow: if the end is already in view, ask for them.
			post(checkLoadmore);
		}
		contentHeight = bottom + getPaddingBottom();
		if (getScrollY() > getMaxScroll()) {
			scrollTo(0, getMaxScroll());
		}
	}

	private int getMaxScroll() {
		return Math.max(0, contentHeight - getHeight());
	}

	/** Calls the listener once on arriving at the end of a non-empty grid. */
	private void checkLoadmore() {
		if (isLayoutRequested()) {
			// The content height is stale; the coming layout checks again if more pages follow.
			return;
		}
		boolean atEnd = adapter != null && adapter.getCount() > 0 && isAtBottom();
		if (!atEnd) {
			loadmoreCalled = false;
		} else if (!loadmoreCalled && loadmoreListener != null) {
			loadmoreCalled = true;
			loadmoreListener.onLoadmore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling towards the end may fire; scrolling back (or a clamp to shorter content) never does.
		if (t > oldt || !isAtBottom()) {
			checkLoadmore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// A touch during a fling stops it and takes over the scrolling.
			dragging = !scroller.isFinished();
			scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - lastY) > touchSlop) {
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	private void startDrag(float y) {
		dragging = true;
		lastY = y;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - lastY) > touchSlop) {
				startDrag(y);
			}
			if (dragging) {
				int delta = (int) (lastY - y);
				if (delta != 0) {
					int target = Math.max(0, Math.min(getMaxScroll(), getScrollY() + delta));
					scrollTo(0, target);
					lastY -= delta;
					if (delta > 0) {
						// Pushing past the end of a short grid moves nothing but still counts.
						checkLoadmore();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
					invalidate();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, Math.min(scroller.getCurrY(), getMaxScroll()));
			postInvalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(checkLoadmore);
	}
}
