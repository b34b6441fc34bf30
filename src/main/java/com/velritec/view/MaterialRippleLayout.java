/*
 * Only forwards the inflation constructor to RippleView, so it can be used from layout XML but has
 * no code-only constructor.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

/**
 * A container that shows a ripple where it is touched (the rippleeffect library's RippleView).
 */
public class MaterialRippleLayout extends RippleView {

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
