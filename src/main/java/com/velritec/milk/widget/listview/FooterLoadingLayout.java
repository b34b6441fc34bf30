/*
 * A footer row of a small spinner and a label whose text follows the pull state that
 * PullToRefreshBase passes through setState.
 */
package com.velritec.milk.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载的底部：转圈 + 提示文字，没有更多数据时显示 setNoMoreDataText 的文字
 */
public class FooterLoadingLayout extends LinearLayout {
	/**
	 * Pull states shared with PullToRefreshBase: still pulling, pulled far enough to trigger, and
	 * loading.
	 */
	static final int PULL = 0, RELEASE = 1, LOADING = 2;
	private final ProgressBar mProgress;
	private final TextView mText;
	private CharSequence mNoMoreText = "没有更多数据了";

	public FooterLoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		// The left padding is in raw pixels, not dp.
		mText.setPadding(16, 0, 0, 0);
		addView(mProgress);
		addView(mText);
		setState(PULL, true);
	}

	public void setNoMoreDataText(CharSequence text) {
		// Takes effect at the next setState call.
		mNoMoreText = text;
	}

	/** 按状态换文字；hasMoreData 为 false 时只显示没有更多的文字 */
	void setState(int state, boolean hasMoreData) {
		// The spinner shows only while loading with more data to come.
		mProgress.setVisibility(hasMoreData && state == LOADING ? View.VISIBLE : View.GONE);
		if (!hasMoreData) {
			mText.setText(mNoMoreText);
		} else {
			mText.setText(state == PULL ? "上拉加载更多" : state == RELEASE ? "松开加载更多" : "正在加载...");
		}
	}
}
