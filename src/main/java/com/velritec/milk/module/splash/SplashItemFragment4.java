/*
 * Final pager page, built on BaseFragment. It shows index_page4 and offers a button that opens
 * MainActivity and then closes the hosting screen. onCreateView inflates fragment_splash2 into
 * root and then calls findViewById, which needs root to be set. The position from newInstance is
 * kept across recreation but does not change the image.
 */
package com.velritec.milk.module.splash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velritec.milk.R;
import com.velritec.milk.base.BaseFragment;
import com.velritec.milk.module.MainActivity;
import com.velritec.utils.BitmapDrawableResUtil;

public class SplashItemFragment4 extends BaseFragment{

	private static final String KEY_CONTENT = "SplashItemFragment2:Position";

	protected static final int[] CONTENT = new int[] {R.drawable.index_page1,
			R.drawable.index_page2, R.drawable.index_page3 };
	private Bitmap mBitmap;
	ImageView iv_image;
	Button btn_enter;
	private int mPosition;
	View root;

	public static SplashItemFragment4 newInstance(int position) {
		SplashItemFragment4 fragment = new SplashItemFragment4();
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment's onCreateView runs first, and its return value is not used.
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT))
			mPosition = savedInstanceState.getInt(KEY_CONTENT);
		// root must be assigned before findViewById, which looks up every view through it.
		root = inflater.inflate(R.layout.fragment_splash2, container, false);
		findViewById();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mBitmap is only set once findViewById has run. Recycling frees the pixels immediately.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Asks for a collection after the page image is freed. The runtime may ignore the request.
		System.gc();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mPosition);
	}

	@Override
	protected void findViewById() {
		iv_image = (ImageView) root.findViewById(R.id.iv_image);
		// Always index_page4, whatever the position.
		mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(),
				R.drawable.index_page4);
		iv_image.setImageBitmap(mBitmap);
		btn_enter=(Button)root.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The finish delay of 250 is 50 longer than the 200 given for opening
				// MainActivity, so the launch is requested before this screen closes.
				openActivityDelay(MainActivity.class,200);
				finishDelay(250);
			}
		});
	}

	@Override
	protected void initView() {

	}
}
