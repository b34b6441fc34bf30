/*
 * Wraps a static xUtils BitmapUtils behind a lazily created singleton. Both config methods set the
 * same loading and failure drawables, RGB_565 and a max size from the screen size with
 * scaleDown(3). loadImage displays a URL into an ImageView with a callback. All of these use the
 * static bitmapUtils field, which must be set before any of them is called.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;

public class XUtilBitmapUtil {
	static BitmapUtils bitmapUtils;
	static XUtilBitmapUtil mXUtilBitmapUtil;

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static XUtilBitmapUtil getInstance() {
		if (mXUtilBitmapUtil == null) {
			mXUtilBitmapUtil = new XUtilBitmapUtil();
			return mXUtilBitmapUtil;
		} else {
			return mXUtilBitmapUtil;
		}
	}

	public void initDownloadConfig() {
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.currentaffair_newsimage3);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(MilkApplication.getInstance()).scaleDown(3));
	}

	/**
	 * Applies exactly the same defaults as initDownloadConfig, so either call leaves the same
	 * configuration.
	 */
	public void initHeaderConfig() {
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.currentaffair_newsimage3);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(MilkApplication.getInstance()).scaleDown(3));
	}
	
	public void loadImage(ImageView imageview , String url , DefaultBitmapLoadCallBack<ImageView> defaultCallBack) {
		bitmapUtils.display(imageview , url , defaultCallBack);
	}

	public void loadHeader() {
	}

}
