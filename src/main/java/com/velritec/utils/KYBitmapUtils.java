/*
 * Converts bitmaps to and from Base64 strings of PNG bytes, and supports loading large images in
 * two passes. getBigBitmapinSampleSize reads the bounds and closes its stream.
 * OpenBigBitmapWithZOOM then decodes at that sample from a path or a new stream. Each method
 * closes the stream it is given, so the caller must open a fresh stream for the second pass.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap 与 Base64 字符串互转；大图按采样率缩小读取
 */
public class KYBitmapUtils {
	/** getBigBitmapinSampleSize 让宽高都不超过这个像素数 */
	private static final int MAX_SIDE = 1280;

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** 解码失败时为 null */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] data = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			// Catches IllegalArgumentException from malformed Base64. decodeByteArray itself
			// returns null for bytes that are not an image.
			return null;
		}
	}

	/** 读取流中图片的尺寸（读完流并关闭），返回使宽高不超过 MAX_SIDE 的 2 的幂采样率 */
	public static int getBigBitmapinSampleSize(InputStream in) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, opt);
		close(in);
		int sample = 1;
		// For example, at 3000x2000 the widths 3000 and 1500 exceed 1280 but 750 does not, so the
		// sample is 4. Bounds that could not be read give sample 1.
		while (opt.outWidth / sample > MAX_SIDE || opt.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap OpenBigBitmapWithZOOM(InputStream in, int inSampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
		close(in);
		return bitmap;
	}

	public static Bitmap OpenBigBitmapWithZOOM(String path, int inSampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, opt);
	}

	private static void close(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}
}
