/*
 * A ViewPager for use inside another scrolling parent. On each gesture, onTouchEvent decides
 * whether the parent may intercept: the pager keeps horizontal swipes unless it is already at its
 * first or last page or the drag is mostly vertical. A release whose horizontal travel is under 5
 * pixels counts as a tap and is forwarded to OnSingleTouchListener. Every instance shares the
 * static isChildMyself flag.
 */
package com.velritec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * viewpager 的子ViewPager(可以控制父Viewpager是否拦截触摸事件)
 *
 */
public class ChildViewPager extends ViewPager{

	/**
	 * Static, so one value is shared by every instance; onTouchEvent sets it to true.
	 */
	public static boolean isChildMyself=false;
	private int currentPosition;
	private int count;

	/**
	 * Position of the last ACTION_DOWN; move and up distances are measured from it.
	 */
	float mDownX;
	float mDownY;
	float mUpX;
	float mUpY;
	float mMoveX;
	float mMoveY;
	WeakReference<Context> wr;
    private Context mContext;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		wr=new WeakReference<Context>(context);
		mContext=wr.get();
		init();
	}

	public ChildViewPager(Context context) {
		super(context);
		wr=new WeakReference<Context>(context);
		mContext=wr.get();
		init();
	}
	public GestureDetector  mGestureDetector;
	View.OnTouchListener mGestureListener;
	
	private void init(){
		//初始化手势探测器对象
		mGestureDetector = new GestureDetector(mContext, new YScrollDetector());
		setFadingEdgeLength(0);

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return super.onInterceptTouchEvent(arg0);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		isChildMyself=true;

		/** 没有适配器*/
		if(getAdapter()==null){
			return super.onTouchEvent(ev);
		}else{

			// Page count and current page are read again on each event, so the edge checks follow
			// adapter changes.
			count = getAdapter().getCount();

			currentPosition=getCurrentItem();

			switch (ev.getAction()) {

				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getX();
					mDownY = ev.getY();
					// Claims the gesture at touch down; later moves may hand it back to the
					// parent.
					getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					mUpX = ev.getX();
					mUpY = ev.getY();
					// Only horizontal travel is checked, so a vertical drag that ends near its
					// starting x also counts as a tap.
					if(Math.abs(mUpX-mDownX)<5){
						onSingleTouch();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					mMoveX = ev.getX();
					mMoveY = ev.getY();
					/** 向左滑动*/
					if(mMoveX-mDownX<0){
						/**不用管它是否向左滑动了  ,或是向上滑动,只有当滑动到  滑到末尾时才选择拦截事件*/
						if((Math.abs(mMoveY-mDownY)-Math.abs(mMoveX-mDownX)>=10&&currentPosition!=count-1)||(currentPosition==count-1)){
							// For example, a left swipe on the last page, or one with dx = -20 and
							// dy = 35 (35 - 20 = 15, which is at least 10), lets the parent
							// intercept and take over the gesture.
							getParent().requestDisallowInterceptTouchEvent(false); //父控件就会监听它的滑动事件
							break;
						}else{
							// Otherwise, for example dx = -40 with dy = 5 on a middle page, the
							// pager keeps the swipe.
							getParent().requestDisallowInterceptTouchEvent(true); //子控件也能监听滑动事件
							break;

						}
					}
					/** 向右滑动*/
					if(mMoveX-mDownX>0){
						/**不用管它是否向左滑动了  ,或是向上滑动,只有当滑动到  (第一页)滑倒首位时才选择拦截事件*/
						if((Math.abs(mMoveY-mDownY)-Math.abs(mMoveX-mDownX)>=10&&currentPosition!=0)||(currentPosition==0)){
							// Mirrors the leftward case: on page 0, or when vertical travel
							// exceeds horizontal travel by 10 or more, the parent may take the
							// gesture.
							getParent().requestDisallowInterceptTouchEvent(false); //父控件就会监听它的滑动事件
							break;
						}else{
							getParent().requestDisallowInterceptTouchEvent(true); //子控件也能监听滑动事件
							break;
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// Hands interception back to the parent when the gesture is cancelled.
					getParent().requestDisallowInterceptTouchEvent(false);
					break;


			}
			return super.onTouchEvent(ev);
		}
	}
	
	   //手势侦测器
	   class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
	      /**
	       * Returns false when a scroll step is more vertical than horizontal, and true otherwise.
	       */
	      @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	        float distanceY) {
	      // 当Y轴滚动距离大于X轴滚动距离时，返回false。
	        if(Math.abs(distanceY) > Math.abs(distanceX)){
	        	Log.e("childViewPager", "childViewPager上下...........");
	          return false;
	        }
	        Log.e("childViewPager", "childViewPager左右..........");
	        return true;
	      }

		 @Override
		 public boolean onSingleTapUp(MotionEvent e) {
			 return super.onSingleTapUp(e);
		 }
	   }

	/**
	 * 单击触摸回调接口
	 *
	 *
	 */
	public  interface OnSingleTouchListener {

		public void onSingleTouch();

	}

	/**
	 * 单击触摸监听
	 *
	 */
	OnSingleTouchListener onSingleTouchListener;

	/**
	 * Does nothing when no listener is set.
	 */
	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
}
