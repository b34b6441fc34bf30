/*
 * Keeps one process-wide xUtils BitmapUtils and loads images into ImageViews through it.
 * getInstance configures that instance only on its first call: disk cache under Constant.CHACE,
 * RGB_565 bitmaps, three loader threads and a default maximum size. Every load method first
 * changes the shared default loading and failure images, and one also changes the default maximum
 * size. These settings persist into later loads from any caller.
 */
package com.velritec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;

import java.lang.ref.WeakReference;

public class BitmapHelp {
	public static BitmapUtils bitmapUtils;
	private WeakReference<Context> wr;
	private static BitmapHelp bitmapHelp;

	private BitmapHelp() {

	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * the argument.
	 */
	public static BitmapHelp getInstance(Context appContext) {

		if (bitmapHelp == null) {
			bitmapHelp = new BitmapHelp();
			if (bitmapUtils == null) {

				// The last two arguments are 0 and 1024 * 1024 * 50 = 52,428,800 bytes (50 MB).
				bitmapUtils = new BitmapUtils(appContext, Constant.CHACE, 0, 1024 * 1024 * 50);
				bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
				bitmapUtils.configDiskCacheEnabled(true);// 设置缓存
				bitmapUtils.configThreadPoolSize(3);
				// Caps the decoded size at a third of the screen in each dimension, e.g. 1080 x
				// 1920 becomes 360 x 640.
				bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
						.getScreenSize(appContext).scaleDown(3));
			}
		}
		return bitmapHelp;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	/** 加载图片 */

	public void loadHeader(ImageView imageView, String uri) {
		// Every header load uses the userimage drawable as both placeholder and failure image.
		bitmapUtils.configDefaultLoadingImage(R.drawable.userimage);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.userimage);
		try {
			// Exceptions thrown by display are printed and not rethrown, so the caller gets no
			// signal of the failure.
			bitmapUtils.display(imageView, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 加载图片 */
	public void loadHeader(ImageView imageView, String uri,
			BitmapDisplayConfig displayConfig) {
		bitmapUtils.configDefaultLoadingImage(R.drawable.userimage);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.userimage);
		try {
			bitmapUtils.display(imageView, uri, displayConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载图片 */
	public void loadHeader(ImageView imageView, String uri,
			BitmapLoadCallBack<ImageView> callBack) {
		bitmapUtils.configDefaultLoadingImage(R.drawable.userimage);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.userimage);
		try {
			bitmapUtils.display(imageView, uri, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载图片 */
	public void loadHeader(ImageView imageView, String uri,
			BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<ImageView> callBack) {
		bitmapUtils.configDefaultLoadingImage(R.drawable.userimage);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.userimage);
		try {
			bitmapUtils.display(imageView, uri, displayConfig, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 加载图片 */
	public void loadImage(ImageView imageView, String uri, int resid) {
		// A resid of 0 leaves the placeholders from whichever load ran before, for instance
		// userimage after a header load.
		if (resid != 0) {
			bitmapUtils.configDefaultLoadingImage(resid);
			bitmapUtils.configDefaultLoadFailedImage(resid);
		}
		try {
			bitmapUtils.display(imageView, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载图片 */
	public void loadImage(ImageView imageView, String uri,
			BitmapDisplayConfig displayConfig, int resid) {
		if (resid != 0) {
			bitmapUtils.configDefaultLoadingImage(resid);
			bitmapUtils.configDefaultLoadFailedImage(resid);
		}
		try {
			bitmapUtils.display(imageView, uri, displayConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 加载图片 */
	public void loadImage(ImageView imageView, String uri,
			BitmapLoadCallBack<ImageView> callBack, int resid) {
		if (resid != 0) {
			bitmapUtils.configDefaultLoadingImage(resid);
			bitmapUtils.configDefaultLoadFailedImage(resid);
		}

		try {
			bitmapUtils.display(imageView, uri, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载图片 */
	public void loadImage(ImageView imageView, String uri, BitmapSize maxSize,
			BitmapLoadCallBack<ImageView> callBack, int resid) {
		if (resid != 0) {
			bitmapUtils.configDefaultLoadingImage(resid);
			bitmapUtils.configDefaultLoadFailedImage(resid);
		}
		// This maximum stays the default for every later load, replacing the screen-based cap set
		// in getInstance.
		bitmapUtils.configDefaultBitmapMaxSize(maxSize);
		try {
			bitmapUtils.display(imageView, uri, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载图片 */
	public void loadImage(ImageView imageView, String uri,
			BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<ImageView> callBack, int resid) {

		if (resid != 0) {
			bitmapUtils.configDefaultLoadingImage(resid);
			bitmapUtils.configDefaultLoadFailedImage(resid);
		}
		try {
			bitmapUtils.display(imageView, uri, displayConfig, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
