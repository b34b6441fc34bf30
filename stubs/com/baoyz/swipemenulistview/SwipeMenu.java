// Stand-in for SwipeMenuListView's SwipeMenu: the buttons of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
