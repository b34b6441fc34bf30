/*
 * Does the same job for a ScrollView as NotifyWebView does for a WebView. Each change of scroll
 * offset goes, after the ScrollView's own handling, to the
 * QuickReturnScrollViewOnScrollChangedListener set here, and over-scrolling is switched between
 * always and never.
 */
package com.velritec.view.quickreturn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a quick-return listener.
 */
public class NotifyingScrollView extends ScrollView {
	private QuickReturnScrollViewOnScrollChangedListener mOnScrollChangedListener;

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(QuickReturnScrollViewOnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setOverScrollEnabled(boolean enabled) {
		setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener uses only the difference between t and oldt. Nothing is forwarded until a
		// listener is set.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
