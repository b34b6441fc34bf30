/*
 * Configures the global Universal Image Loader and displays images through it with two preset
 * option sets: headerOptions for user pictures and imageOptions for other images. getInstance
 * hands out one shared helper and refreshes the static imageLoader. init must configure
 * ImageLoader before any display call, because the library throws IllegalStateException when used
 * unconfigured. Each load method passes the caller's options to displayImage, or the matching
 * preset when options is null.
 */
package com.velritec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velritec.milk.R;
import com.velritec.milk.base.Constant;

import java.io.File;

public class UILHelper {

	public static UILHelper helper;

	public static ImageLoader imageLoader;

	private static final String TAG = UILHelper.class.getName();

	/**
	 * Reads ImageLoader.getInstance() again on every call, so the load methods work only after
	 * getInstance has run at least once; before that, imageLoader is null.
	 */
	public static UILHelper getInstance() {
		if (helper == null) {
			helper = new UILHelper();
		}
		imageLoader = ImageLoader.getInstance();
		return helper;
	}

	/**
	 * Call once with an application context, before any load; the cache directory is StorageUtils'
	 * own cache directory named by Constant.CHACE.
	 */
	public void init(Context appContext) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(appContext, Constant.CHACE);
		// Loads run on 3 threads at priority NORM_PRIORITY − 2 = 5 − 2 = 3, and decoded images
		// kept in memory are limited to 480×800, with only one size per URI kept there. The memory
		// cache evicts the least frequently used images to stay within 2 × 1024 × 1024 = 2,097,152
		// bytes. Files are stored in an UnlimitedDiscCache in cacheDir, LIFO order serves the
		// newest request first, and downloads time out after 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
				.memoryCacheExtraOptions(480, 800) // default = device screen
													// dimensions
				.threadPoolSize(3) // default
				.threadPriority(Thread.NORM_PRIORITY - 2) // default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大值
				.diskCacheSize(50 * 1024 * 1024)  // 50 Mb sd卡(本地)缓存的最大值
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100) // 可以缓存的文件数量
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(appContext, 5 * 1000, 30 * 1000)) // connectTimeout
																							// (5
																							// s),
																							// readTimeout
																							// (30
																							// s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}
	                 
	/**
	 * Passes no options, so the configuration's default, DisplayImageOptions.createSimple(),
	 * applies rather than headerOptions.
	 */
	public void loadHeader(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView);
	}

	public void loadHeader(String uri, ImageView imageView, DisplayImageOptions options) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, headerOptions);
		} else {
			imageLoader.displayImage(uri, imageView, options);
		}
	}

	public void loadHeader(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, headerOptions, listener);
		} else {
			imageLoader.displayImage(uri, imageView, options, listener);
		}
	}

	public void loadHeader(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, headerOptions, listener, progressListener);
		} else {
			imageLoader.displayImage(uri, imageView, options, listener, progressListener);
		}
	}

	public void loadImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, imageOptions);
	}

	public void loadImage(String uri, ImageView imageView, DisplayImageOptions options) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, imageOptions);
		} else {
			imageLoader.displayImage(uri, imageView, options);
		}
	}

	public void loadImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, imageOptions, listener);
		} else {
			imageLoader.displayImage(uri, imageView, options, listener);
		}
	}

	public void loadImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		if (options == null) {
			imageLoader.displayImage(uri, imageView, imageOptions, listener, progressListener);
		} else {
			imageLoader.displayImage(uri, imageView, options, listener, progressListener);
		}
	}

	/**
	 * Shows the userimage drawable while loading and on failure, caches on disk and decodes as
	 * RGB_565, which uses 2 bytes per pixel, so a 480×800 image takes 768,000 bytes instead of
	 * 1,536,000 as ARGB_8888.
	 */
	public static DisplayImageOptions headerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.userimage).showImageOnFail(R.drawable.userimage).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same settings as headerOptions, but with the currentaffair_newsimage2 drawable as
	 * placeholder and failure image; neither preset asks for memory caching.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.currentaffair_newsimage2) // resource
			.showImageOnFail(R.drawable.currentaffair_newsimage2)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
	
}
