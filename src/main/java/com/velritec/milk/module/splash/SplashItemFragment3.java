/*
 * Pager page that always shows index_page3. The position from newInstance is still stored and
 * saved across recreation.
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

public class SplashItemFragment3 extends Fragment {

	private static final String KEY_CONTENT = "SplashItemFragment2:Position";

	protected static final int[] CONTENT = new int[] {R.drawable.index_page1,
			R.drawable.index_page2, R.drawable.index_page3 };
	private Bitmap mBitmap;

	int mPosition;

	public static SplashItemFragment3 newInstance(int position) {
		SplashItemFragment3 fragment = new SplashItemFragment3();
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores only mPosition, which does not affect the image shown below.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT))
			mPosition = savedInstanceState.getInt(KEY_CONTENT);
		View root = inflater.inflate(R.layout.fragment_splash, container, false);
		ImageView iv_image = (ImageView) root.findViewById(R.id.iv_image);
		// The drawable is fixed, so every position gives the same page.
		mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(),
				R.drawable.index_page3);
		iv_image.setImageBitmap(mBitmap);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the position keeps it across recreation, even though the image does not depend on
		// it.
		outState.putInt(KEY_CONTENT, mPosition);
	}
}
