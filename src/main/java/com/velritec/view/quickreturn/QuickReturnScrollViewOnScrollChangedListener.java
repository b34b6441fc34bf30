/*
 * Turns vertical scroll deltas into clamped translations of an optional header and footer. Each
 * bar's current translationY is the only state it keeps between calls.
 */
package com.velritec.view.quickreturn;

import android.view.View;

/**
 * Moves the header up and the footer down out of sight as the content scrolls down, by at most
 * their given translations, and brings them back as it scrolls up.
 */
public class QuickReturnScrollViewOnScrollChangedListener {
	private final View mHeader;
	private final int mHeaderTranslation;
	private final View mFooter;
	private final int mFooterTranslation;

	public QuickReturnScrollViewOnScrollChangedListener(QuickReturnType type, View header, int headerTranslation,
			View footer, int footerTranslation) {
		mHeader = header;
		mHeaderTranslation = headerTranslation;
		mFooter = footer;
		mFooterTranslation = footerTranslation;
	}

	public void onScrollChanged(View who, int l, int t, int oldl, int oldt) {
		// A positive diff means the content has scrolled towards its end.
		int diff = t - oldt;
		if (mHeader != null) {
			// The header stays within -headerTranslation to 0. With headerTranslation 100 and a
			// current translation of -30, a scroll of 50 gives -80; a further 50 clamps at -100.
			mHeader.setTranslationY(Math.max(-mHeaderTranslation, Math.min(0, mHeader.getTranslationY() - diff)));
		}
		if (mFooter != null) {
			// The footer mirrors the header within 0 to footerTranslation, moving down by diff.
			mFooter.setTranslationY(Math.max(0, Math.min(mFooterTranslation, mFooter.getTranslationY() + diff)));
		}
	}
}
