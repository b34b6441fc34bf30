/*
 * Plain ScrollView subclass that adds only the constructor used for XML inflation.
 */
package com.velritec.milk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 搜索页中间内容的 ScrollView
 */
public class KJScrollView extends ScrollView {

	public KJScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
