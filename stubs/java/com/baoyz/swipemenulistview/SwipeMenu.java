// Stand-in for SwipeMenuListView's menu (com.baoyz.swipemenulistview.SwipeMenu): the items shown
// behind a swiped row, left to right. The list makes one per row view and hands it to the creator.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
