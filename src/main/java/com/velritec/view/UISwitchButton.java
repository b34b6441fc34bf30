/*
 * Replaces the CheckBox's box and background with its own drawing. onDraw paints a pill-shaped
 * track and a white round knob, both chosen from isChecked, so the checked state and the toggling
 * on click remain the CheckBox's own.
 */
package com.velritec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox drawn as a switch: a rounded track, green when checked and grey when not, with the
 * knob on the right or left.
 */
public class UISwitchButton extends CheckBox {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clearing the button drawable and the background leaves only this class's drawing. The
		// minimum size is 50 x 30 dp, converted to pixels with the screen density.
		setButtonDrawable(null);
		setBackground(null);
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (50 * density));
		setMinimumHeight((int) (30 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// A corner radius of half the height makes the track's ends semicircles. The knob's centre
		// sits one radius in from the right edge when checked and from the left edge otherwise,
		// and the knob is 2 px smaller than that radius so a rim of track shows around it.
		float r = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(isChecked() ? Color.parseColor("#4cd964") : Color.LTGRAY);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r - 2, mPaint);
	}
}
