/*
 * Full-screen pager that creates one ImageView per URI when the pager asks for it and removes that
 * view when the page is destroyed. Images load asynchronously through Universal Image Loader.
 */
package com.velritec.utils.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritec.milk.R;

import java.util.ArrayList;

/**
 * 大图浏览：extra "ImageUris"（ArrayList&lt;String&gt;）逐页显示，从 "CurrentPosition" 页开始；点图片关闭。
 */
public class PhotoViewViewPagerActivity extends Activity {
	private ViewPager vp_photo;
	private ArrayList<String> mUris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photoview_viewpager);
		// A missing extra gives an empty list and zero pages.
		mUris = getIntent().getStringArrayListExtra("ImageUris");
		if (mUris == null) {
			mUris = new ArrayList<String>();
		}
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		vp_photo.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoViewViewPagerActivity.this);
				// FIT_CENTER keeps the aspect ratio and fits the whole image inside the page.
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(mUris.get(position), iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter, and ViewPager clamps the index, so a position of 5 with 3 URIs
		// shows page 2.
		vp_photo.setCurrentItem(getIntent().getIntExtra("CurrentPosition", 0));
	}
}
