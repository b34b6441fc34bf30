/*
 * Abstract holder of a target ViewGroup with an empty onTouch hook that subclasses override to
 * react to touches; the target can be replaced at any time through its setter.
 */
package com.velritec.milk.module;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class SlideLayoutOnTouchListener {

	private ViewGroup target;

	public SlideLayoutOnTouchListener(ViewGroup target) {
		super();
		this.target = target;
	}

	public void onTouch(View v, MotionEvent event) {

	}

	public ViewGroup getTarget() {
		return target;
	}

	public void setTarget(ViewGroup target) {
		this.target = target;
	}

}
