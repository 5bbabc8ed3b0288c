// Part of the SwipeMenuListView stand-in (com.baoyz.swipemenulistview): one list row, holding the
// adapter's row view and, just right of it, the row's menu. Swiping shifts both left by offset
// pixels (0 = closed, menu width = open).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {
	private final SwipeMenuListView list;
	private final LinearLayout menuView;
	View content;
	/** Made by the list's creator on the first swipe of this row view. */
	SwipeMenu menu;
	/** Position in the list's own adapter (headers not counted). */
	int position;
	int offset;

	SwipeMenuLayout(Context context, SwipeMenuListView list) {
		super(context);
		this.list = list;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView);
	}

	void setContent(View view) {
		if (view == content) {
			return;
		}
		if (content != null) {
			removeView(content);
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content = view;
		addView(view, 0);
	}

	/** Makes the menu if not made yet; true when the row has a menu to show. */
	boolean ensureMenu() {
		if (menu == null && list.menuCreator != null) {
			menu = new SwipeMenu();
			list.menuCreator.create(menu);
			for (int i = 0; i < menu.items.size(); i++) {
				menuView.addView(createItemView(menu.items.get(i), i));
			}
			// Place the new menu at once, so that this swipe already shows it.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			menuView.layout(getWidth(), 0, getWidth() + menuWidth(), getHeight());
			requestLayout();
		}
		return menu != null && menuWidth() > 0;
	}

	private View createItemView(SwipeMenuItem item, final int index) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setText(item.title);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
		view.setTextColor(item.titleColor);
		if (item.background != null) {
			view.setBackgroundDrawable(item.background);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				list.onMenuItemClick(SwipeMenuLayout.this, index);
			}
		});
		return view;
	}

	int menuWidth() {
		int width = 0;
		if (menu != null) {
			for (SwipeMenuItem item : menu.items) {
				width += item.width;
			}
		}
		return width;
	}

	void setOffset(int value) {
		offset = Math.max(0, Math.min(menuWidth(), value));
		if (content != null) {
			content.setTranslationX(-offset);
		}
		menuView.setTranslationX(-offset);
	}

	/** Whether x (in this row's coordinates) is on the visible part of the menu. */
	boolean isInMenu(float x) {
		return offset > 0 && x >= getWidth() - offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (content != null) {
			LayoutParams lp = content.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = content.getMeasuredHeight();
		}
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (content != null) {
			content.layout(0, 0, width, height);
		}
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}
