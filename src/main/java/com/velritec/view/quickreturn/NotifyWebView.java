/*
 * Forwards every change of a WebView's scroll offset to a
 * QuickReturnWebViewOnScrollChangedListener, after the WebView's own handling. It also maps a
 * boolean onto always or never over-scrolling.
 */
package com.velritec.view.quickreturn;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling to a quick-return listener.
 */
public class NotifyWebView extends WebView {
	private QuickReturnWebViewOnScrollChangedListener mOnScrollChangedListener;

	public NotifyWebView(Context context) {
		super(context);
	}

	public void setOnScrollChangedListener(QuickReturnWebViewOnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setOverScrollEnabled(boolean enabled) {
		setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so the view's own scroll state is current before the listener moves the
		// bars. With no listener set, the change goes no further.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
