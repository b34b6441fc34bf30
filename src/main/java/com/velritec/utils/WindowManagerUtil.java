/*
 * Reads the display width through the stored context and measures a view before its first layout,
 * so its measured size can be read early.
 */
package com.velritec.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与未布局视图的测量
 */
public class WindowManagerUtil {
	private Context mContext;

	public WindowManagerUtil(Context context) {
		mContext = context;
	}

	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	/** 在首次布局前测量视图，之后可读 getMeasuredWidth/Height */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The parent spec has size 0. A fixed width gives an EXACTLY spec of that width, while
		// MATCH_PARENT and WRAP_CONTENT both give UNSPECIFIED.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a positive height is exact. For example, a height of 48 gives EXACTLY 48, while 0,
		// MATCH_PARENT or WRAP_CONTENT lets the view choose its own height.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}
}
