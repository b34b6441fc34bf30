/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by the string it passes, evicting the
 * least recently used bitmaps once their total byte count passes the limit.
 */
package com.velritec.milk.widget.imgscroll;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存缓存：按位图字节数计，最多用应用内存上限的 1/8
 */
public class VolleyBitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public VolleyBitmapLruCache(Context context) {
		// E.g. a 64 MB memory class gives 64 * 1024 * 1024 / 8 = 8 MB.
		super(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
