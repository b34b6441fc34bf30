/*
 * Draws a vertical index of 27 single characters and maps touches onto them. onDraw splits the
 * height into equal slots and highlights the slot in mChoose. dispatchTouchEvent turns the touch y
 * into a slot index, reports each change to the listener and the dialog TextView, and clears the
 * choice when the touch ends. mChoose is the only state the two share, and every touch event
 * triggers a redraw.
 */
package com.velritec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A-Z and #. Touching or sliding over it reports each new letter to the
 * listener and shows it in the dialog TextView until the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is highlighted; otherwise this is an index into LETTERS.
	 */
	private int mChoose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot. The text size is 80% of the slot height or of the view
		// width, whichever is smaller, so the letters fit both ways.
		float single = getHeight() / (float) LETTERS.length();
		mPaint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length(); i++) {
			String s = LETTERS.substring(i, i + 1);
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.DKGRAY);
			// Letters are centred horizontally, with the baseline 20% of a slot above the slot's
			// bottom: a height of 540 gives slots of 20, and letter 0 sits at y 16.
			canvas.drawText(s, getWidth() / 2f - mPaint.measureText(s) / 2, single * (i + 1) - single * 0.2f, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// This uses the same slot mapping as onDraw: y 270 on a bar 540 high gives 270 / 540 * 27
		// = 13.5, truncated to 13. A y beyond the bottom yields an index of 27 or more, which the
		// range check below filters out.
		int c = (int) (event.getY() / getHeight() * LETTERS.length());
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != mChoose && c >= 0 && c < LETTERS.length()) {
			String s = LETTERS.substring(c, c + 1);
			if (mListener != null) {
				mListener.onTouchingLetterChanged(s);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(s);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			mChoose = c;
		}
		invalidate();
		// Consuming every event keeps the following MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}
}
