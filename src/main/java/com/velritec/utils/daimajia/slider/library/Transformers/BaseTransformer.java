/*
 * ViewPager calls transformPage for every page on each scroll step. It first clears rotation,
 * scale, pivot and translation so no effect carries over from an earlier position. onTransform
 * runs last and can override any of these values.
 */
package com.velritec.utils.daimajia.slider.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Resets each page before onTransform runs. Unless isPagingEnabled, the page is held in place
 * (the transformer moves it itself), and pages beyond one step away are hidden.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setTranslationY(view, 0);
		// Cancels the pager's own scroll: with a width of 1080 and position 0.5, the page is moved
		// back 540 px and stays in place.
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
		// A position of exactly -1 or 1 already counts as hidden.
		ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0f : 1f);
		onTransform(view, position);
	}
}
