/*
 * Adds nothing to CircleImageView. Both constructors pass straight through, so the view can be
 * created in code or inflated from XML.
 */
package com.velritec.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.velritec.view.CircleImageView;

/**
 * The round avatar view under the name the friend lists use.
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
