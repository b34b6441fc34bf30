/*
 * Draws one circle per ViewPager page: filled white for the selected page and outlined light gray
 * for the others, as a row centered horizontally. setViewPager must be called first. It records
 * the current item and registers a page-change listener that updates mCurrentPage and redraws.
 * Until then, or while the pager has no adapter, onDraw draws nothing.
 */
package com.velritec.milk.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页指示器：每页一个圆点，当前页为实心
 */
public class CirclePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mCurrentPage = view.getCurrentItem();
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) return;
		int count = mViewPager.getAdapter().getCount();
		// The radius is a quarter of the view height and the centers are four radii apart, leaving
		// a gap of two radii between dots; for example, height 20 gives radius 5 and spacing 20.
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		// left is the first circle's center, chosen so that the centers of all count dots sit
		// symmetrically around the middle. A count of 0 draws nothing.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == mCurrentPage ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(left + i * gap, getHeight() / 2f, radius, paint);
		}
	}
}
