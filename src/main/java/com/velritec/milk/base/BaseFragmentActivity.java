/*
 * Provides navigation helpers to the module's activities. All instances share one static list of
 * added activities, guarded by its own lock. getTopActivity reads the list, finishActivity and
 * finishAllActivity take entries out of it, and onDestroy drops the activity being destroyed. The
 * delayed open and finish helpers post to a main-thread Handler, so they always run on the UI
 * thread after the delay. An optional right-fling gesture is checked in dispatchTouchEvent before
 * views get touches.
 */
package com.velritec.milk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module's screens. Subclasses set their content view in onCreate and then call their
 * findViewById and initView. The activities that call addActivity form one stack, so a flow can
 * finish its earlier screens by class. The delayed helpers run on the main thread after delay ms.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Static, so every subclass instance reads and writes the same list, and every access locks on
	 * it.
	 */
	private static final List<Activity> activityStack = new ArrayList<Activity>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean needBackGesture;
	private GestureDetector gestureDetector;

	protected abstract void findViewById();

	protected abstract void initView();

	/** A screen with a custom action bar overrides this; here it does nothing. */
	public void setActionBarLayout(int layoutId) {
	}

	/** The last activity added and not yet destroyed, or null. */
	public static Activity getTopActivity() {
		synchronized (activityStack) {
			return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
		}
	}

	public void addActivity(Activity activity) {
		// The list is static, so an activity is recorded once per call. Adding the same one twice
		// records it twice.
		synchronized (activityStack) {
			activityStack.add(activity);
		}
	}

	/** Finishes every added activity of class cls. */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : removeAll(cls)) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		for (Activity activity : removeAll(null)) {
			activity.finish();
		}
	}

	/**
	 * A null cls matches every entry. Otherwise only the exact class matches, and subclasses do
	 * not. Matches are removed while the lock is held, and the callers finish them after the lock
	 * is released.
	 */
	private static List<Activity> removeAll(Class<?> cls) {
		List<Activity> found = new ArrayList<Activity>();
		synchronized (activityStack) {
			for (Activity activity : activityStack) {
				if (cls == null || activity.getClass().equals(cls)) {
					found.add(activity);
				}
			}
			activityStack.removeAll(found);
		}
		return found;
	}

	@Override
	protected void onDestroy() {
		synchronized (activityStack) {
			// The removal keeps getTopActivity from returning a destroyed screen. It does nothing
			// if finishActivity already removed this one.
			activityStack.remove(this);
		}
		super.onDestroy();
	}

	/** With true, a fling to the right goes back, as the back key does. */
	public void setNeedBackGesture(boolean needBackGesture) {
		this.needBackGesture = needBackGesture;
		// The detector is built on the first true and kept afterwards. Passing false only stops
		// dispatchTouchEvent from using it.
		if (needBackGesture && gestureDetector == null) {
			gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// The first event can be null, for example when the gesture began before
					// tracking started, so the fling is ignored.
					if (e1 == null || e2 == null) {
						return false;
					}
					float dx = e2.getX() - e1.getX();
					float dy = Math.abs(e2.getY() - e1.getY());
					// The swipe must move right by more than a quarter of the screen width and
					// more than twice as far as it moves vertically. On a 1080-pixel-wide screen
					// the limit is 270. A swipe with dx = 300 and dy = 100 passes (300 > 200). A
					// swipe with dx = 300 and dy = 160 fails (300 < 320).
					if (dx > getResources().getDisplayMetrics().widthPixels / 4 && dx > dy * 2) {
						onBackPressed();
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gestureDetector is never null here, because needBackGesture is true only after
		// setNewBackGesture has created it.
		if (needBackGesture && gestureDetector.onTouchEvent(ev)) {
			// Once a fling has triggered back, the rest of the gesture reaches the views as a
			// cancel rather than an up, so no click fires under the finger.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void openActivityDelay(Class<?> cls, int delay) {
		openActivityDelay(cls, delay, null);
	}

	public void openActivityDelay(final Class<?> cls, int delay, final Bundle bundle) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openActivity(cls, bundle);
			}
		}, delay);
	}

	public void openActivityForResultDelay(Class<?> cls, int delay, int requestCode) {
		openActivityForResultDelay(cls, delay, null, requestCode);
	}

	public void openActivityForResultDelay(final Class<?> cls, int delay, final Bundle bundle, final int requestCode) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The intent is built when the delay ends, so it uses the bundle as it is at that
				// moment.
				Intent intent = new Intent(BaseFragmentActivity.this, cls);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, requestCode);
			}
		}, delay);
	}

	public void finishDelay(int delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delay);
	}
}
