/*
 * A ViewPager that, as it handles its own touches, decides move by move whether the enclosing
 * parent may intercept, and reports taps to an optional listener. Down blocks the parent; a move
 * hands the gesture back when it is mostly vertical or pushes past the first or last page; an up
 * with little horizontal travel counts as a tap. Touch coordinates are per-instance state,
 * overwritten as events arrive.
 */
package com.velritec.utils.image.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class ChildViewPager extends ViewPager {
    /**
     * Shared by every instance and set true on each event reaching onTouchEvent; nothing here
     * resets it to false.
     */
    public static boolean isChildMyself = false; // 判断操作的是否是子类，针对监听左右滑动的时候
    float mDownX; // float类型 获得down的x坐标
    float mDownY; // float类型 获得down的y坐标
    float mMoveX; // 获得move的x坐标
    float mMoveY; // 获得move的y坐标
    float mUpX; // 获得up的x坐标
    float mUpY; // 获得up的y坐标
    private int count;
    private int currentPosition;

    OnSingleTouchListener onSingleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        init();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        wr = new WeakReference<Context>(context);
        mContext = wr.get();
        init();
    }

    public GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    WeakReference<Context> wr;

    private Context mContext;

    private void init() {
        mGestureDetector = new GestureDetector(mContext, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 根据滑动方向和当前页的位置决定是否允许父控件拦截事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        isChildMyself = true;
        // Without an adapter the event goes straight to ViewPager, so no parent blocking and no
        // tap detection happen.
        if (getAdapter() == null) {
            return super.onTouchEvent(ev);
        }
        count = getAdapter().getCount(); // 图片的总数
        currentPosition = getCurrentItem(); // 得到当前Item的索引值
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下的时候 获得down的x和y值
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking the parent on down lets the pager receive the following moves before
                // the parent can decide to intercept.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP: // 抬起的时候 获得up的x和y的值
                mUpX = ev.getX();
                mUpY = ev.getY();
                // Only horizontal travel is checked: down at x=100 and up at x=103 is a tap even
                // if the finger moved far vertically.
                if (Math.abs(mUpX - mDownX) < 5) {
                    // 表明此次操作是单击的操作，而不是滑动的操作
                    onSingleTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE: // 滑动的时候来获得move的x和y值
                mMoveX = ev.getX();
                mMoveY = ev.getY();
                // A leftward drag returns the gesture to the parent when vertical travel beats
                // horizontal by at least 10 px or the last page is showing; e.g. dx=-4 and dy=20
                // give 20-4=16, so the parent may intercept.
                if (mMoveX - mDownX < 0) {
                    // 表明手指在向左滑动
                    if ((Math.abs(mMoveY - mDownY) - Math.abs(mMoveX - mDownX) >= 10) || currentPosition == count - 1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Mirror rule for rightward drags, releasing the parent at the first page instead
                // of the last.
                if (mMoveX - mDownX > 0) {
                    // 表明手指在向右滑动
                    if ((Math.abs(mMoveY - mDownY) - Math.abs(mMoveX - mDownX) >= 10) || currentPosition == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Both return paths end in ViewPager's own handling, so paging itself is unaffected by the
        // parent decisions above.
        return super.onTouchEvent(ev);
    }


    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Reports false when the vertical distance is larger and true otherwise, logging each
            // case; equal distances count as horizontal.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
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

    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    /**
     * 设置单击监听
     *
     * @param onSingleTouchListener 单击时的回调
     */
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
