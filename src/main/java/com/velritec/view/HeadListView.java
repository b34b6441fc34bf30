/*
 * Measures and lays out one extra view that is not a list child, and draws it after the rows. On
 * each layout it asks the adapter whether to show that view for the first visible position and
 * lets the adapter fill it in. It slides the view up when the next section's row pushes in, and
 * dispatchDraw then paints it where it is.
 */
package com.velritec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that draws a pinned section header over its top. The adapter (a HeaderAdapter)
 * says per row whether the header is hidden (0), shown (1) or pushed up by the next section (2),
 * and fills it in configureHeader.
 */
public class HeadListView extends ListView {

	public interface HeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int position);

		void configureHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public HeadListView(Context context) {
		super(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs after the list itself, since it is never added as
			// a child and would otherwise have no size.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// configureHeaderView is public, so it can also be called with a new first position
			// outside layout.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null || !(getAdapter() instanceof HeaderAdapter)) {
			return;
		}
		HeaderAdapter adapter = (HeaderAdapter) getAdapter();
		int state = adapter.getHeaderState(position);
		mHeaderViewVisible = state != HeaderAdapter.PINNED_HEADER_GONE;
		if (!mHeaderViewVisible) {
			return;
		}
		int y = 0;
		View first = getChildAt(0);
		// When pushed up and the first row's bottom is above the header's height, the header moves
		// up by the gap. A 40 px header and a row bottom of 25 give y = -15.
		if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP && first != null && first.getBottom() < mHeaderViewHeight) {
			y = first.getBottom() - mHeaderViewHeight;
		}
		// The alpha passed is always 255.
		adapter.configureHeader(mHeaderView, position, 255);
		// The header is laid out again only when its offset changed.
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn last so it covers the rows. It is skipped when the latest configureHeaderView
		// found the header hidden.
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
