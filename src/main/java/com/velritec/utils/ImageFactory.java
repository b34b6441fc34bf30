/*
 * A lazily created singleton that shrinks an image file by power-of-two sampling and writes it out
 * as a full-quality JPEG, optionally deleting the source.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片按比例压缩
 */
public class ImageFactory {
	private static ImageFactory instance;

	public static synchronized ImageFactory getInstance() {
		if (instance == null) {
			instance = new ImageFactory();
		}
		return instance;
	}

	/**
	 * 以 2 的幂采样率读取 imgPath（宽不小于 pixelW 或高不小于 pixelH 时最大的采样率），存为 JPEG 到
	 * outPath；needsDelete 时删除原图。例如 1024x768 与 256、256 得 256x192。
	 */
	public void ratioAndGenThumb(String imgPath, String outPath, float pixelW, float pixelH, boolean needsDelete)
			throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opt);
		int sample = 1;
		// The sample doubles while either side at the next sample still reaches its bound. For
		// 1024x768 with 256 and 256, the widths are 512, then 256, then 128, and the heights at
		// the last step are 96, which is below 256. The loop stops at sample 4.
		while (opt.outWidth / (sample * 2) >= pixelW || opt.outHeight / (sample * 2) >= pixelH) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
		// A source that cannot be decoded becomes an IOException before any output file is
		// created.
		if (bitmap == null) {
			throw new IOException("cannot decode " + imgPath);
		}
		File out = new File(outPath);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		FileOutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			os.close();
			// The bitmap is recycled whether or not compress succeeds.
			bitmap.recycle();
		}
		if (needsDelete) {
			// The source is deleted only after a successful write, because an exception above
			// skips this step.
			new File(imgPath).delete();
		}
	}
}
