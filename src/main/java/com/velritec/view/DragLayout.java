/*
 * Lays the main view at offset mMainLeft and lets ViewDragHelper move it sideways between 0 and
 * mRange. Every position change, from a finger or a smooth slide, goes through dispatchDragEvent.
 * That method reports the fraction opened and fires onOpen or onClose when the main view reaches
 * an end. An open requested before the first sizing is kept and carried out in onSizeChanged.
 */
package com.velritec.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu: the first child is the menu, the last child the main view, which is dragged (or
 * slid by open / close) to the right by up to 60% of the width to show the menu.
 */
public class DragLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private final ViewDragHelper mDragHelper;
	private DragListener mDragListener;
	private Status mStatus = Status.Close;
	private boolean mEnable = true;
	/**
	 * Set by open() while mRange is still 0; onSizeChanged consumes it.
	 */
	private boolean mOpenPending;
	/**
	 * 60% of the current width, set in onSizeChanged. It is 0 until the view is first sized.
	 */
	private int mRange;
	/**
	 * Current left edge of the main view. onLayout places the main view here, so a relayout keeps
	 * it where it was.
	 */
	private int mMainLeft;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return mEnable && child == getMain();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Clamps the drag to the range 0 to mRange. With a range of 600, a drag to 700
				// stops at 600 and a drag to -50 stops at 0.
				return Math.max(0, Math.min(left, mRange));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return mRange;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mMainLeft = left;
				dispatchDragEvent();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling opens and any leftward fling closes. With no velocity, the
				// view opens only past the midpoint: released at 350 of 600 it opens, and at
				// exactly 300 it closes.
				if (xvel > 0 || xvel == 0 && mMainLeft > mRange / 2) {
					open();
				} else {
					close();
				}
			}
		});
	}

	private View getMain() {
		return getChildAt(getChildCount() - 1);
	}

	public Status getStatus() {
		return mStatus;
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	/** Whether the main view can be dragged by touch. */
	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public void open() {
		if (mRange == 0) {
			// Not laid out yet: opens once the size is known.
			mOpenPending = true;
		} else {
			slideTo(mRange);
		}
	}

	public void close() {
		mOpenPending = false;
		slideTo(0);
	}

	private void slideTo(int left) {
		View main = getMain();
		// smoothSlideViewTo returns true while movement remains. computeScroll then carries the
		// slide forward frame by frame.
		if (main != null && mDragHelper.smoothSlideViewTo(main, left, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void dispatchDragEvent() {
		// Status comes from the position alone: 0 is Close, exactly mRange is Open, and anything
		// between is Drag. onDrag fires on every change, with 0 when no range is known yet.
		Status status = mMainLeft == 0 ? Status.Close : mMainLeft == mRange ? Status.Open : Status.Drag;
		if (mDragListener != null) {
			mDragListener.onDrag(mRange == 0 ? 0 : mMainLeft / (float) mRange);
		}
		// onOpen and onClose fire only when the status changes, so staying at an end does not
		// repeat them.
		if (status != mStatus) {
			mStatus = status;
			if (mDragListener != null && status == Status.Open) {
				mDragListener.onOpen();
			} else if (mDragListener != null && status == Status.Close) {
				mDragListener.onClose();
			}
		}
	}

	@Override
	public void computeScroll() {
		// continueSettling(true) advances the slide one step. Posting another frame while it
		// returns true drives the slide to its end.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputed on every size change, so a width of 1080 gives 648.
		mRange = (int) (w * 0.6f);
		// If the view is open or an open is pending, it jumps to the new range without animating.
		// The listener is told through a posted call after this pass.
		if (mOpenPending || mStatus == Status.Open) {
			mOpenPending = false;
			mMainLeft = mRange;
			post(new Runnable() {
				@Override
				public void run() {
					dispatchDragEvent();
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View main = getMain();
		if (main != null) {
			// The main view is placed again after FrameLayout's own layout, shifted by mMainLeft.
			// Other children keep their FrameLayout positions.
			main.layout(mMainLeft, 0, mMainLeft + main.getMeasuredWidth(), main.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mEnable) {
			// When disabled, touches fall through to plain FrameLayout handling. When enabled,
			// every event is consumed so the drag helper sees the whole gesture.
			return super.onTouchEvent(e);
		}
		mDragHelper.processTouchEvent(e);
		return true;
	}
}
