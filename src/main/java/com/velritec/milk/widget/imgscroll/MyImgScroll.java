/*
 * A ViewPager that shows a fixed list of views and advances itself on a timer. start stores all
 * settings in fields, fills the dot row, installs an adapter over the same list and posts mNext,
 * which moves one page forward and reposts itself. A touch pauses the timer and lifting the finger
 * restarts it; page changes repaint the dots, and detaching removes the pending post.
 */
package com.velritec.milk.widget.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 图片轮播：每 scrollTime 毫秒翻到下一张（最后一张后回到第一张），手指按住时暂停；
 * 底部 ovalLayout 中每张图一个圆点，当前页用 focusedId，其余用 normalId
 */
public class MyImgScroll extends ViewPager {
	private List<View> mViews;
	private int mScrollTime;
	private LinearLayout mOvalLayout;
	private int mOvalItemId, mFocusedId, mNormalId;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// Wraps around; e.g. with 3 views, page 2 goes to (2 + 1) % 3 = 0.
			setCurrentItem((getCurrentItem() + 1) % mViews.size());
			postDelayed(this, mScrollTime);
		}
	};

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> views, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		mViews = views;
		mScrollTime = scrollTime;
		mOvalLayout = ovalLayout;
		mOvalItemId = ovalLayoutItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		if (ovalLayout != null) {
			// Old dots are removed so that calling start again still leaves exactly one dot per
			// view.
			ovalLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (int i = 0; i < views.size(); i++) {
				// Each dot is inflated from ovalLayoutId, and showDot then looks up
				// ovalLayoutItemId inside it, so that id must exist in the dot layout.
				ovalLayout.addView(inflater.inflate(ovalLayoutId, ovalLayout, false));
			}
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removes every page listener, including any that callers added, so repeated start calls
		// do not stack dot updaters.
		clearOnPageChangeListeners();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first dot is set here.
		showDot(0);
		startTimer();
	}

	private void showDot(int position) {
		if (mOvalLayout == null) return;
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			mOvalLayout.getChildAt(i).findViewById(mOvalItemId)
					.setBackgroundResource(i == position ? mFocusedId : mNormalId);
		}
	}

	private void startTimer() {
		// Removing first keeps at most one pending post, so the interval never shortens.
		removeCallbacks(mNext);
		// No timer runs for zero or one view or for a non-positive interval.
		if (mViews != null && mViews.size() > 1 && mScrollTime > 0) {
			postDelayed(mNext, mScrollTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mNext);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The Runnable holds this view, so a pending post would keep paging after the view leaves
		// the window.
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
