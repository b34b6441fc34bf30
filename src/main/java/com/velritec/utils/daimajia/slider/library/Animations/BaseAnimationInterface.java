package com.velritec.utils.daimajia.slider.library.Animations;

import android.view.View;

/**
 * This class exists to be overridden by people who want to design custom slide
 * transitions for the ViewPager.
 */
public interface BaseAnimationInterface {
	/**
	 * Hooks called on the leaving and the entering slide views during a page change.
	 */
	public void onPrepareCurrentItemLeaveScreen(View current);

	public void onPrepareNextItemShowInScreen(View next);

	public void onCurrentItemDisappear(View view);

	public void onNextItemAppear(View view);
}
