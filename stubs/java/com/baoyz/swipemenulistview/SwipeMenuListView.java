// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView, not served): a
// ListView whose adapter rows, swiped to the left, show the menu that the SwipeMenuCreator made for
// them. A swipe starts only when OnSwipeListener.canSwipe(position) allows it (position counts the
// header views, like pointToPosition); a menu item click calls
// OnMenuItemClickListener.onMenuItemClick(position in the adapter given to setAdapter, menu, item
// index), and the menu closes unless that returns true. A touch outside an open menu closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** @return true to keep the menu open */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);

		/** Asked before a row is swiped open; position counts the header views. */
		boolean canSwipe(int position);
	}

	private static final int IDLE = 0;
	private static final int UNDECIDED = 1;
	private static final int SWIPING = 2;
	private static final int PASS = 3;
	private static final int SWALLOW = 4;

	SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;

	private final int touchSlop;
	private int state = IDLE;
	private float downX;
	private float downY;
	private int touchPosition;
	private SwipeMenuLayout touchRow;
	private int startOffset;
	private SwipeMenuLayout openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Closing here is instant, whereas the library's row slides shut with an animation when the
	 * listener returns false.
	 */
	void onMenuItemClick(SwipeMenuLayout row, int index) {
		boolean keepOpen = menuItemClickListener != null
				&& menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
		}
	}

	private SwipeMenuLayout rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			touchRow = rowAt(touchPosition);
			if (openRow != null && !(touchRow == openRow && openRow.isInMenu(downX - openRow.getLeft()))) {
				// Outside the open menu: the touch only closes it.
				openRow.setOffset(0);
				openRow = null;
				state = SWALLOW;
				return true;
			}
			state = UNDECIDED;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == SWALLOW) {
				return true;
			}
			if (state == UNDECIDED) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dy > touchSlop && dy >= dx) {
					state = PASS;
				} else if (dx > touchSlop) {
					// The creator is first asked for this row's menu here, on the first sideways
					// drag, whereas the library's adapter fills each row's menu as soon as it
					// makes the row view.
					if (touchRow != null && (swipeListener == null || swipeListener.canSwipe(touchPosition))
							&& touchRow.ensureMenu()) {
						startSwipe(ev);
					} else {
						state = PASS;
					}
				}
			}
			if (state == SWIPING) {
				touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int last = state;
			state = IDLE;
			if (last == SWALLOW) {
				return true;
			}
			if (last == SWIPING) {
				boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
						&& touchRow.offset > touchRow.menuWidth() / 2;
				// On release the row jumps straight to fully open or fully closed, whereas the
				// library's row scrolls there with an animation.
				touchRow.setOffset(open ? touchRow.menuWidth() : 0);
				openRow = open ? touchRow : null;
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(touchPosition);
				}
				return true;
			}
			break;
		default:
			if (state == SWIPING || state == SWALLOW) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startSwipe(MotionEvent ev) {
		state = SWIPING;
		startOffset = touchRow.offset;
		if (swipeListener != null) {
			swipeListener.onSwipeStart(touchPosition);
		}
		// The list and its rows stop handling this gesture (no scroll, press or click).
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Wraps each row of the given adapter in a SwipeMenuLayout. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			View content;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				content = adapter.getView(position, row.content, parent);
			} else {
				row = new SwipeMenuLayout(getContext(), SwipeMenuListView.this);
				content = adapter.getView(position, null, parent);
			}
			row.setContent(content);
			row.position = position;
			// A rebound row starts closed.
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
