package com.velritec.milk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velritec.view.DragLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply findViewById and initView. The helpers start activities now or after a delay,
 * and can finish the host activity later.
 */
public abstract class BaseFragment extends Fragment {

	private final static String TAG = BaseFragment.class.getSimpleName();


	public DragLayout dragLayout;

	public void setDragLayout(DragLayout pDragLayout) {
		dragLayout = pDragLayout;
	}
	protected Fragment mFather;
	public void setFatherFragment(Fragment father){
		this.mFather= father;
	}
	public Fragment getFatherFragment(){
		return mFather;
	}


	protected abstract void findViewById();

	// 初始化布局
	protected abstract void initView();

	/**
	 * 设置父Fragment
	 *
	 * @param mFather
	 */
	public void setmFather(Fragment mFather) {
		this.mFather = mFather;
	}

	protected void openActivity(Class<?> pClass){
		openActivity(pClass, null);
	}

	/**
	 * Each call makes its own daemon Timer. The task cancels itself and the timer after its one
	 * run, so no timer thread is left behind. delay is in milliseconds, and the task runs on the
	 * timer thread. A fragment that is no longer added by then opens nothing.
	 */
	public void openActivityDelay(final Class<?> pClass,int delay){
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isAdded())
					openActivity(pClass, null);
				cancel();    //退出定时器
				timer.cancel();
			}
		};
		timer.schedule(task, delay);
	}

	public void openActivityDelay(final Class<?> pClass, int delay, final Bundle pBundle ){
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isAdded())
					openActivity(pClass, pBundle);
				cancel();    //退出定时器
				timer.cancel();
			}
		};
		timer.schedule(task, delay);
	}

	/**
	 * Explicit intent to pClass. A null bundle simply adds no extras.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle ){
		Intent intent = new Intent(getActivity(), pClass);
		if( pBundle!=null){
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void openActivity( String pAction)  {

		openActivity(pAction, null);
	}

	protected void openActivity(String pAction,
			Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if( pBundle!=null){
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Finishes the host activity after delay milliseconds, on a one-shot daemon timer like
	 * openActivityDelay, unless the fragment has left it by then.
	 */
	public void finishDelay(int delay){
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null)
					activity.finish();
				cancel();    //退出定时器
				timer.cancel();
			}
		};
		timer.schedule(task, delay);
	}
}
