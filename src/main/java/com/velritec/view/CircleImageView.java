/*
 * Clips the inherited drawing to a circle, so anything RoundImageView draws outside the circle is
 * cut away.
 */
package com.velritec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * An ImageView drawn inside the largest circle that fits its bounds. A RoundImageView too, so the
 * chat rows that both app variants inflate (the shop's adapter casts to RoundImageView) can use it.
 */
public class CircleImageView extends RoundImageView {
	private final Path mPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The path is rebuilt on every draw because the size may have changed. The radius is half
		// the shorter side, so a 100x80 view gets a circle centred at (50, 40) with radius 40.
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from leaking into anything drawn later on this canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
