/*
 * Its arguments are the adapter's count, the configured threshold and the first visible position.
 */
package com.velritec.view.superlistview;

/**
 * Called by SuperListview when the list is scrolled to within numberBeforeMore rows of its end.
 */
public interface OnMoreListener {
	void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
