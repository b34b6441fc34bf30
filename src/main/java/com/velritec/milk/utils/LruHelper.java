/*
 * Reads bitmaps from, and evicts them out of, the application-wide memory cache held on
 * MyApplication. Adding is a no-op, so entries come only from code that fills that cache directly.
 */
package com.velritec.milk.utils;

import android.graphics.Bitmap;

import com.velritec.milk.MyApplication;
import com.velritec.utils.ListUtils;

import java.util.List;

/**
 * 检查和修改LRU内存缓存
 * 
 */
public class LruHelper {

	/**
	 * 空实现，不添加缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	}

	/**
	 * 获取缓存bitmap,注意,bitmap可能因为内存被回收
	 * 
	 * @param key
	 * @return
	 */
	public static Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = null;
		// Any exception from the lookup is printed and null is returned, so callers must treat
		// null as a miss or a failure.
		try {
			bitmap = MyApplication.getInstance().mLruMemoryCache.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 清理内存缓存
	 * 
	 * @param url
	 */
	public static void clearMemoryCahce(String url) {
		try {
			// The bitmap is recycled before its entry is removed, which frees its pixel memory.
			// Missing or already recycled entries are left alone.
			if (MyApplication.getInstance().mLruMemoryCache.get(url) != null && !MyApplication.getInstance().mLruMemoryCache.get(url).isRecycled()) {
				MyApplication.getInstance().mLruMemoryCache.get(url).recycle();
				MyApplication.getInstance().mLruMemoryCache.remove(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理内存缓存
	 * 
	 * @param urls
	 */
	public static void clearMemoryCahce(List<String> urls) {
		// Each URL is cleared on its own inside its own try, so one failure does not stop the
		// rest.
		if (!ListUtils.isEmpty(urls)) {
			for (String url : urls) {
				clearMemoryCahce(url);
			}
		}
	}

}
