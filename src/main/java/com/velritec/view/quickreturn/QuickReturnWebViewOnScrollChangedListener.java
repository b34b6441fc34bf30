/*
 * Gives NotifyWebView a listener type of its own; all of the clamping is inherited unchanged.
 */
package com.velritec.view.quickreturn;

import android.view.View;

/**
 * The quick-return bars for a NotifyWebView.
 */
public class QuickReturnWebViewOnScrollChangedListener extends QuickReturnScrollViewOnScrollChangedListener {

	public QuickReturnWebViewOnScrollChangedListener(QuickReturnType type, View header, int headerTranslation,
			View footer, int footerTranslation) {
		super(type, header, headerTranslation, footer, footerTranslation);
	}
}
