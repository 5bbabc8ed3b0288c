// Stand-in for SwipeMenuListView's menu factory (com.baoyz.swipemenulistview.SwipeMenuCreator).
// The list calls create once for each row view it makes, to fill that row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
