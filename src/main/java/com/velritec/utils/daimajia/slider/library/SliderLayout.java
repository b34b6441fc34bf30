/*
 * Holds a ViewPager, filled by an inner adapter from the BaseSliderView list, and a row of dots
 * rebuilt from that same list. A Handler posts mCycle, which advances the pager and reposts
 * itself. setDuration and attaching restart the cycle, and detaching stops it. Selecting a page
 * updates the dots and, when both pages have views, drives the custom animation.
 */
package com.velritec.utils.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velritec.utils.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.velritec.utils.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of slides with a row of dots at the bottom centre. Every duration ms it moves to the next
 * slide, wrapping to the first; the custom animation hears each page change.
 */
public class SliderLayout extends RelativeLayout {
	public enum Transformer {
		Default
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	/**
	 * Bound to the looper of the thread that builds the view, so mCycle runs on that thread,
	 * normally the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private BaseAnimationInterface mCustomAnimation;
	private long mDuration = 4000;
	/**
	 * Last selected position, kept so the leaving page can be found when the next page is
	 * selected.
	 */
	private int mCurrent;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			// The position tag lets onPageSelected find this page's view with findViewWithTag.
			v.setTag(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 slides it only reposts. With 3 slides, from page 2 it moves to (2 + 1) %
			// 3 = 0.
			if (mSliders.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			// Always reposts, so the cycle keeps going until removeCallbacks cancels it.
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setId(View.generateViewId());
		mPager.setAdapter(mAdapter);
		addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mIndicator = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(mIndicator, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Must be looked up before mCurrent is overwritten on the next lines.
				View old = mPager.findViewWithTag(mCurrent);
				View next = mPager.findViewWithTag(position);
				mCurrent = position;
				updateIndicator();
				// The animation runs only when both pages still have views in the pager, which is
				// not the case after a jump past the pages the pager keeps.
				if (mCustomAnimation != null && old != null && next != null) {
					mCustomAnimation.onPrepareCurrentItemLeaveScreen(old);
					mCustomAnimation.onPrepareNextItemShowInScreen(next);
					mCustomAnimation.onCurrentItemDisappear(old);
					mCustomAnimation.onNextItemAppear(next);
				}
			}
		});
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		updateIndicator();
		// Restarting the timer means the next automatic move comes a full duration after the last
		// slide is added.
		setDuration(mDuration);
	}

	public void setPresetTransformer(Transformer transformer) {
		mPager.setPageTransformer(false, null);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		mIndicator.setVisibility(View.VISIBLE);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/** Sets the time each slide shows and restarts the cycle. */
	public void setDuration(long duration) {
		mDuration = duration;
		// Removing first keeps only one cycle pending; without it, every call would start another
		// chain and the slides would move more often.
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, mDuration);
	}

	private void updateIndicator() {
		mIndicator.removeAllViews();
		// 8 dp in pixels: at density 2.0 each dot is 16 px, with 8 px margins on every side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mSliders.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The colour follows the pager's current item, so this must run after the page has
			// changed, as it does in onPageSelected.
			d.setColor(i == mPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
			dot.setBackground(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			mIndicator.addView(dot, lp);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle when the view is shown again after being detached.
		setDuration(mDuration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting cycle so it does not keep running while the view is off screen.
		mHandler.removeCallbacks(mCycle);
	}
}
