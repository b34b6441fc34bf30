// Stand-in for SwipeMenuListView's SwipeMenuItem: a button of a row's swipe menu; its looks are not drawn.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	public SwipeMenuItem(Context context) {
	}

	/**
	 * These setters keep nothing here; the library stores them for drawing the button.
	 */
	public void setBackground(Drawable background) {
	}

	public void setTitle(String title) {
	}

	public void setTitleColor(int titleColor) {
	}

	public void setTitleSize(int titleSize) {
	}

	public void setWidth(int width) {
	}
}
