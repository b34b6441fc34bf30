/*
 * Decodes a raw resource stream as RGB_565, which uses two bytes per pixel instead of the four of
 * ARGB_8888 and drops the alpha channel.
 */
package com.velritec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 以省内存的方式读取本地资源图片
 */
public class BitmapDrawableResUtil {

	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}
}
