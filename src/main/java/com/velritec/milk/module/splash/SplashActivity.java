/*
 * Shows a swipeable guide: onCreate stores a flag, looks up the pager and dot indicator, and
 * initView fills the pager through an anonymous FragmentPagerAdapter, then ties the indicator and
 * page animation to it.
 */
package com.velritec.milk.module.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragmentActivity;
import com.velritec.milk.base.Constant;
import com.velritec.milk.widget.viewpager.DepthPageTransformer;
import com.velritec.milk.widget.viewpager.indicator.CirclePageIndicator;
import com.velritec.utils.SharePreferenceUtil;

/**
 * 第一次运行时的引导页：四页 SplashItemFragment1–4，最后一页的按钮进入 MainActivity。
 * 打开即把偏好 "splash" 设为 false，之后 IndexActivity 直接进入 MainActivity。
 */
public class SplashActivity extends BaseFragmentActivity {
	private static final int NUM_PAGES = 4;
	private ViewPager mPager;
	private CirclePageIndicator mPageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		// The flag is written before any page appears, so leaving the guide early still counts as
		// having seen it.
		new SharePreferenceUtil(getApplicationContext(), Constant.SharePreferenceFileName).setCustomBoolean("splash",
				false);
		findViewById();
		// initView uses mPager and mPageIndicator, so it must run after findViewById.
		initView();
	}

	@Override
	protected void findViewById() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void initView() {
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position past 2 falls through to the fourth page; getCount keeps positions
				// within 0 to 3.
				if (position == 0) {
					return SplashItemFragment1.newInstance(position);
				} else if (position == 1) {
					return SplashItemFragment2.newInstance(position);
				} else if (position == 2) {
					return SplashItemFragment3.newInstance(position);
				}
				return SplashItemFragment4.newInstance(position);
			}

			@Override
			public int getCount() {
				return NUM_PAGES;
			}
		});
		mPageIndicator.setViewPager(mPager);
		// With true, ViewPager draws its pages in reverse order while the transformer animates
		// them.
		mPager.setPageTransformer(true, new DepthPageTransformer());
	}
}
