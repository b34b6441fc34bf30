/*
 * Forces the layout to be square, with the measured width used as the side for both itself and its
 * children.
 */
package com.velritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class SquareLayout extends RelativeLayout{

	private WeakReference<Context> wr;
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		wr = new WeakReference<Context>(context);
	}
	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		wr = new WeakReference<Context>(context);
	}
	public SquareLayout(Context context) {
		super(context);
		wr = new WeakReference<Context>(context);
	}
	
	@Override		
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// With a base size of 0, getDefaultSize gives 0 for an UNSPECIFIED spec and the spec's
		// size for any other mode.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 		
				getDefaultSize(0, heightMeasureSpec));		
		// 设置所有子view大小		
		int childWidthSize = getMeasuredWidth();		
		int childHeightSize = getMeasuredHeight();		
		//高度和宽度一样		
		// MeasureSpec.EXACTLY [1073741824]确切的值 match_parent 或者 固定dp值 	
		widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(		
				childWidthSize, MeasureSpec.EXACTLY);		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}		

}
