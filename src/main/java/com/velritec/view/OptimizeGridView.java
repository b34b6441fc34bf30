/*
 * Adds no behaviour of its own: both constructors pass straight to FullGridView, so it measures
 * and lays out as that class does.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows inside a list row (see FullGridView).
 */
public class OptimizeGridView extends FullGridView {

	public OptimizeGridView(Context context) {
		super(context);
	}

	public OptimizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
