/*
 * A GridView that measures itself tall enough to show every row, instead of scrolling within a
 * limited height.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.ref.WeakReference;

public class FullGridView extends GridView{


	private WeakReference<Context> wr;

	public FullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		wr=new WeakReference<Context>(context);
	}

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wr=new WeakReference<Context>(context);
	}

	public FullGridView(Context context) {
		super(context);
		wr=new WeakReference<Context>(context);
	}




	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode; with AT_MOST the grid may take as much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
	

}
