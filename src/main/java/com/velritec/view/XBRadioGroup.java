/*
 * Gives RadioButtons nested at any depth a one-of-many behaviour. onFinishInflate walks the
 * inflated tree once, attaching one shared listener to each RadioButton and remembering a button
 * already checked. That listener unchecks the previous button when another one is checked, then
 * reports the new id. Only buttons present at inflation are bound.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Like RadioGroup, but its RadioButtons may sit at any depth inside it (for example in rows of
 * LinearLayouts): checking one unchecks the one checked before and tells the listener its id.
 */
public class XBRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(XBRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * The one button treated as checked. It starts as the last checked button found in the
	 * inflated tree, or null if none was checked.
	 */
	private CompoundButton mChecked;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking fires this same listener, including the setChecked(false) below.
			// Returning on false, or when the same button is checked again, stops that from
			// recursing or reporting twice.
			if (!isChecked || button == mChecked) {
				return;
			}
			CompoundButton old = mChecked;
			// mChecked is updated before the old button is unchecked, so the old button's callback
			// arrives with isChecked false and returns early.
			mChecked = button;
			if (old != null) {
				old.setChecked(false);
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(XBRadioGroup.this, button.getId());
			}
		}
	};

	public XBRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bind(this);
	}

	private void bind(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.isChecked()) {
					mChecked = button;
				}
				button.setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				// Recurses into every nested group, so a RadioButton inside rows of layouts is
				// still found.
				bind((ViewGroup) child);
			}
		}
	}
}
