/*
 * Adds a header that holds a hidden spinner and cannot be selected, and registers itself as its
 * own scroll listener. Touch handling watches for a downward pull past 60dp while the first
 * visible position is at the top. The scroll callback watches for the last row coming into view.
 * Each request is held by a flag until the matching complete call, and every scroll callback is
 * also passed on to the extend listener.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView with a refresh header (position 0): pulling down at the top asks onRefresh, and
 * reaching the last row asks onMore, until onRefreshComplete / onMoreComplete. Scroll events go
 * on to the OnExtendScrollListener.
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	public interface OnExtendScrollListener {
		void onExtendScrollStateChanged(AbsListView view, int scrollState);

		void onExtendScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final ProgressBar mHeadProgress;
	private OnPullDownListener mPullDownListener;
	private OnExtendScrollListener mExtendScrollListener;
	private boolean mRefreshEnabled = true;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	/**
	 * Starts true. onMoreComplete(false) stops further load-more requests until a later call
	 * passes true.
	 */
	private boolean mHasMore = true;
	private float mDownY;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout head = new FrameLayout(context);
		mHeadProgress = new ProgressBar(context);
		mHeadProgress.setVisibility(View.GONE);
		head.addView(mHeadProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		// Added in the constructor, before any adapter is set, so it comes before all adapter
		// rows.
		addHeaderView(head, null, false);
		// Registered through super so the list hears its own scrolls. setOnScrollListener is not
		// overridden, so another listener belongs in setOnExtendScrollListener; calling
		// setOnScrollListener would replace this one.
		super.setOnScrollListener(this);
	}

	public void setonPullDownListener(OnPullDownListener listener) {
		mPullDownListener = listener;
	}

	public void setOnExtendScrollListener(OnExtendScrollListener listener) {
		mExtendScrollListener = listener;
	}

	public void disableRefresh() {
		mRefreshEnabled = false;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeadProgress.setVisibility(View.GONE);
	}

	public void onMoreComplete(boolean hasMore) {
		mLoadingMore = false;
		mHasMore = hasMore;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Uses the view-relative Y of the last ACTION_DOWN as the start of the pull.
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mRefreshEnabled && !mRefreshing
				&& mPullDownListener != null && getFirstVisiblePosition() == 0
				&& ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
			// Reached on release, when the first visible position is the header and the finger
			// moved down more than 60dp, which is over 180 px at density 3. The event still goes
			// on to ListView.
			mRefreshing = true;
			mHeadProgress.setVisibility(View.VISIBLE);
			mPullDownListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount > visibleItemCount skips lists that fit on screen. Otherwise reaching the
		// last row asks once, as with first 12 plus 8 visible of 20 total, where the header counts
		// in the total.
		if (mPullDownListener != null && mHasMore && !mLoadingMore && totalItemCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoadingMore = true;
			mPullDownListener.onMore();
		}
		// Passed on at every call, whether or not a load was started.
		if (mExtendScrollListener != null) {
			mExtendScrollListener.onExtendScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mExtendScrollListener != null) {
			mExtendScrollListener.onExtendScrollStateChanged(view, scrollState);
		}
	}
}
