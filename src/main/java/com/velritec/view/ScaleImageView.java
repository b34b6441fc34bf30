/*
 * Sizes an ImageView so that its height follows its width in a stored height-to-width ratio. Each
 * setter stores one side and asks for a new layout, and onMeasure applies the ratio only after the
 * platform has done its own measuring.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the ratio imageHeight / imageWidth, once both are
 * set.
 */
public class ScaleImageView extends ImageView {
	/**
	 * Zero until setImageWidth is called; while this or imageHeight is zero or negative, onMeasure
	 * keeps the size the platform measured.
	 */
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (imageWidth > 0 && imageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The width is the size offered by the parent's spec, not the width super measured.
			// Integer arithmetic truncates: a width of 300 with a 400 x 300 image gives 300 * 300
			// / 400 = 225.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		}
	}
}
