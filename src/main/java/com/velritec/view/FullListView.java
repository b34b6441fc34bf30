/*
 * A ListView that measures to the full height of all its items rather than scrolling inside a
 * bounded height.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class FullListView extends ListView{


	public FullListView(Context context) {
		super(context);
		wr=new WeakReference<Context>(context);
	}
	private WeakReference<Context> wr;

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wr=new WeakReference<Context>(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As in FullGridView, AT_MOST with the largest size a MeasureSpec can hold lets every row
		// count toward the measured height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
