/*
 * Builds a minus, field and plus row in code; every path that alters the number ends in change,
 * which clamps it, shows it and reports it, while mNum keeps the last accepted value as the
 * fallback for unreadable input.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量输入：「-」 数量 「+」，最少为 1。点按钮或输完数量（按完成 / 失去焦点）后数量变了就回调 numchanged；
 * setNum 只显示，不回调
 */
public class NumEditText extends LinearLayout {
	private final EditText mEdit;
	private int mNum = 1;
	private NumChangedListener mListener;

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView minus = button(context, "-");
		mEdit = new EditText(context);
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEdit.setGravity(Gravity.CENTER);
		mEdit.setMinEms(2);
		TextView plus = button(context, "+");
		addView(minus);
		addView(mEdit);
		addView(plus);
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 1, minus asks for 0, which change clamps back to 1 without a callback.
				change(mNum - 1);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				change(mNum + 1);
			}
		});
		mEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) commitText();
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				commitText();
				// Returning false lets the default handling of the action still run.
				return false;
			}
		});
	}

	private static TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(20);
		// This padding is in raw pixels, not dp.
		tv.setPadding(24, 0, 24, 0);
		return tv;
	}

	public void setNum(int num) {
		mNum = num;
		mEdit.setText(String.valueOf(num));
	}

	public void setNumChangedListener(NumChangedListener listener) {
		mListener = listener;
	}

	private void commitText() {
		int num;
		try {
			// Empty text, or a number too large for int, throws here, and the previous value is
			// restored.
			num = Integer.parseInt(mEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			num = mNum;
		}
		change(num);
	}

	private void change(int num) {
		num = Math.max(1, num);
		boolean changed = num != mNum;
		// Always rewrites the field, so typed "007" is shown as "7" even when the value did not
		// change.
		setNum(num);
		if (changed && mListener != null) {
			mListener.numchanged(num);
		}
	}
}
