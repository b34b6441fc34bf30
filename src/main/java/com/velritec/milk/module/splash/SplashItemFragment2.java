/*
 * Pager page that shows one of three drawables, chosen by the position from newInstance or from
 * saved state after recreation. It releases its bitmap when destroyed.
 */
package com.velritec.milk.module.splash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velritec.milk.R;
import com.velritec.utils.BitmapDrawableResUtil;

public class SplashItemFragment2 extends Fragment {
	private static final String KEY_CONTENT = "SplashItemFragment2:Position";
	protected static final int[] CONTENT = new int[] {R.drawable.index_page1,
			R.drawable.index_page2, R.drawable.index_page3 };
	private Bitmap mBitmap;

	private int mPosition;

	public static SplashItemFragment2 newInstance(int position) {
		SplashItemFragment2 fragment = new SplashItemFragment2();
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT))
			mPosition = savedInstanceState.getInt(KEY_CONTENT);
		View root = inflater.inflate(R.layout.fragment_splash, container, false);
		ImageView iv_image = (ImageView) root.findViewById(R.id.iv_image);
		// Valid positions are 0 to 2, one per CONTENT entry. Anything larger throws
		// ArrayIndexOutOfBoundsException.
		mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(),
				CONTENT[mPosition]);
		iv_image.setImageBitmap(mBitmap);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mBitmap is set only once onCreateView has run. Recycling frees the pixels at once, so
		// nothing may draw this bitmap afterwards.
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
		// Keeps the position across recreation so the same drawable is chosen again.
		outState.putInt(KEY_CONTENT, mPosition);
	}
}
