/*
 * Final splash page: it shows the index_page4 image and an enter button that starts MainActivity
 * and then finishes the host activity. The loaded bitmap stays in mBitmap until onDestroy recycles
 * it. The position goes through the saved bundle the same way as in SplashItemFragment3.
 */
package com.velritec.milk.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velritec.milk.MainActivity;
import com.velritec.milk.R;
import com.velritec.utils.BitmapDrawableResUtil;

import org.kymjs.kjframe.ui.BindView;

public class SplashItemFragment4 extends Fragment {

	private static final String KEY_CONTENT = "SplashItemFragment2:Position";

	protected static final int[] CONTENT = new int[] { R.drawable.index_page1,
			R.drawable.index_page2, R.drawable.index_page3 };

	@BindView(id = R.id.iv_image)
	private ImageView iv_image;

	private int mPosition;
	private Bitmap mBitmap;

	public static SplashItemFragment4 newInstance(int position) {
		SplashItemFragment4 fragment = new SplashItemFragment4();
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mPosition = savedInstanceState.getInt(KEY_CONTENT);
		}

		// init looks up its views from root, so this assignment has to come before the call.
		root = inflater.inflate(R.layout.fragment_splash2, container, false);
		init();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 不需要时务必将之回收
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mPosition);
	}

	View root;

	@BindView(id = R.id.btn_enter, click = true)
	private Button btn_enter;

	private void init() {
		// The fields are assigned by hand from root here rather than relying on the BindView
		// annotations.
		iv_image = (ImageView) root.findViewById(R.id.iv_image);

		mBitmap = BitmapDrawableResUtil.readBitmap(getActivity(),
				R.drawable.index_page4);
		iv_image.setImageBitmap(mBitmap);
		
		btn_enter = (Button) root.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainActivity.class);
				SplashItemFragment4.this.startActivity(intent);
				// Finishing the host activity after starting MainActivity takes the splash screen
				// off the back stack.
				SplashItemFragment4.this.getActivity().finish();

			}
		});
	}
}
