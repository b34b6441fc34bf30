/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache keyed by URL, and clears entries by
 * recycling each bitmap before removing it.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class LruHelper {
	
	private static List<String> urls = new ArrayList<String>();
	
	/**
	 * Capacity is in kilobytes, because sizeOf reports each bitmap in KB, so the cache holds 128
	 * KB in all.
	 */
	private static int cacheSize = 128;
	
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		protected int sizeOf(String key, Bitmap bitmap) {
			// Row bytes times height, divided by 1024; a 100×100 ARGB_8888 bitmap gives 400 × 100
			// / 1024 = 39 KB after integer division.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if(key!=null&&bitmap!=null){
			// When the key is already cached, the existing entry is kept and not replaced.
			if(getBitmapFromMemCache(key) == null){
				mMemoryCache.put(key, bitmap);
				urls.add(key);
			}
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	
	/**
	 * 清除单个url的cache
	 * @param url
	 */
	public static void clearMemoryCahce(String url){
		if(url!=null){
			Bitmap bitmap = getBitmapFromMemCache(url);
			// The bitmap is recycled before removal, so any view still drawing it can no longer
			// use it.
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
			mMemoryCache.remove(url);
		}
	}
	
	/**
	 * 清除urls中所有cache
	 * @param urls
	 */
	public static void clearMemoryCahce(List<String> urls){
		if(!ListUtils.isEmpty(urls)){
			for(String url : urls){
				clearMemoryCahce(url);
			}
		}
	}

}
