/*
 * Animates ViewPager page changes. A page at or left of the center keeps its normal slide, while
 * the page coming in from the right stays at the center, fading in and growing to full size.
 */
package com.velritec.milk.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换动画：左移的页面照常滑出，右侧的页面淡入并由小放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		// Pages outside the open interval (0,1) get no transform. Only pages more than one page
		// width away are hidden.
		if (position <= 0 || position >= 1) {
			page.setAlpha(position < -1 || position > 1 ? 0 : 1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			page.setAlpha(1 - position);
			// Offsetting by the opposite of the slide distance holds the incoming page at the
			// center instead of letting it slide in.
			page.setTranslationX(page.getWidth() * -position);
			// Scale runs linearly from MIN_SCALE at position 1 to 1 at position 0; for example,
			// position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
