/*
 * A vertical container of a header, the scrollable content made by createRefreshableView, and a
 * footer; the header and footer grow from zero height as the user drags past the content's ends.
 * onInterceptTouchEvent picks a pull direction once the finger passes the touch slop at an edge,
 * then takes the gesture. onTouchEvent sizes the bar at half the drag and, on release past the
 * trigger, pins it and calls the listener. mRefreshing blocks new pulls until the matching
 * complete method collapses the bar.
 */
package com.velritec.milk.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载：内容到顶时下拉拉出头部，到底时（setPullLoadEnabled(true)）上拉拉出底部，
 * 拉过 60dp 松手即回调监听器，头部或底部停住直到 onPullDownRefreshComplete / onPullUpRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, DOWN = 1, UP = 2;
	private final TextView mHeader;
	private final FooterLoadingLayout mFooter;
	private final T mRefreshView;
	private final int mTouchSlop, mTrigger;
	private OnRefreshListener<T> mListener;
	private boolean mPullLoadEnabled, mHasMoreData = true;
	/** 正在拖的方向、正在刷新的方向 */
	private int mMode = NONE, mRefreshing = NONE;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, e.g. 120 px at density 2.0; this is both the release threshold and the
		// height the bar is pinned at.
		mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mFooter = new FooterLoadingLayout(context);
		// Called during construction, before subclass fields are initialised, so implementations
		// must not rely on them.
		mRefreshView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Weight 1 lets the content take all the space the header and footer leave.
		addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshView() {
		return mRefreshView;
	}

	public FooterLoadingLayout getFooterLoadingLayout() {
		return mFooter;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** false 时底部显示没有更多的文字（上拉仍会回调） */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// Updates the footer text at once, in the resting state.
		mFooter.setState(FooterLoadingLayout.PULL, hasMoreData);
	}

	public void onPullDownRefreshComplete() {
		// Does nothing unless a pull-down refresh is running, so a stray call cannot collapse the
		// footer during a pull-up.
		if (mRefreshing == DOWN) {
			mRefreshing = NONE;
			setHeight(mHeader, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mRefreshing == UP) {
			mRefreshing = NONE;
			setHeight(mFooter, 0);
			mFooter.setState(FooterLoadingLayout.PULL, mHasMoreData);
		}
	}

	private void setHeight(View v, int height) {
		v.getLayoutParams().height = height;
		v.requestLayout();
	}

	/** 按手指从按下处移动的距离定拖动方向 */
	private void detectMode(float y) {
		float dy = y - mDownY;
		// canScrollVertically(-1) is false when the content is at its top, so only there does a
		// downward move past the slop start a DOWN pull.
		if (dy > mTouchSlop && !mRefreshView.canScrollVertically(-1)) {
			mMode = DOWN;
		} else if (dy < -mTouchSlop && mPullLoadEnabled && !mRefreshView.canScrollVertically(1)) {
			mMode = UP;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, the content keeps every touch.
		if (mRefreshing != NONE) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mMode = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mMode == NONE) {
			detectMode(ev.getY());
		}
		// Once a mode is set, the gesture is taken from the content and continues in onTouchEvent.
		return mMode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE && mRefreshing == NONE) {
				detectMode(ev.getY());
			}
			// 阻尼：拉出的高度为手指移动距离的一半
			int pulled = (int) Math.max(0, (mMode == DOWN ? ev.getY() - mDownY : mDownY - ev.getY()) / 2);
			// E.g. a 260 px drag pulls the bar 130 px, which passes a 120 px trigger and switches
			// the text to the release prompt.
			if (mMode == DOWN) {
				setHeight(mHeader, pulled);
				mHeader.setText(pulled >= mTrigger ? "松开刷新" : "下拉刷新");
			} else if (mMode == UP) {
				setHeight(mFooter, pulled);
				mFooter.setState(pulled >= mTrigger ? FooterLoadingLayout.RELEASE : FooterLoadingLayout.PULL, mHasMoreData);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = mMode;
			mMode = NONE;
			if (mode == NONE) {
				return true;
			}
			View v = mode == DOWN ? mHeader : mFooter;
			// CANCEL always collapses the bar, even past the trigger.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && v.getLayoutParams().height >= mTrigger) {
				mRefreshing = mode;
				// The bar stays at exactly the trigger height until the matching complete method
				// is called.
				setHeight(v, mTrigger);
				if (mode == DOWN) {
					mHeader.setText("正在刷新...");
					if (mListener != null) mListener.onPullDownToRefresh(this);
				} else {
					mFooter.setState(FooterLoadingLayout.LOADING, mHasMoreData);
					if (mListener != null) mListener.onPullUpToRefresh(this);
				}
			} else {
				setHeight(v, 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
