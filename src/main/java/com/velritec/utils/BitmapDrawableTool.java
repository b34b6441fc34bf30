/*
 * A lazily created singleton with Bitmap helpers: PNG encoding into an in-memory stream, decoding
 * files and saving them under Constant.CHACE, looking up drawable ids by name, and decoding
 * thumbnails at a reduced sampling rate.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap 的流、文件、缩略图转换
 */
public class BitmapDrawableTool {
	private static BitmapDrawableTool instance;

	public static synchronized BitmapDrawableTool getInstance() {
		if (instance == null) {
			instance = new BitmapDrawableTool();
		}
		return instance;
	}

	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The encoded bytes end up in a
		// ByteArrayInputStream, which needs no closing.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public Bitmap file2Bitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 存为 Constant.CHACE 下的 name.jpg，返回路径；失败为 null */
	public String bitmapToFile(Bitmap bitmap, String name) {
		// An existing file with the same name is overwritten.
		File file = new File(Constant.CHACE, name + ".jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** drawable 资源名转资源 id，没有为 0 */
	public int resNameToResID(String name) {
		MilkApplication app = MilkApplication.getInstance();
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/**
	 * 按 2 的幂采样率缩小读取图片：像素总数不超过 maxNumOfPixels；maxNumOfPixels 为 -1 时只保证短边不小于
	 * minSideLength。例如 1024x768、16384 得采样率 8（128x96）。读不出时为 null。
	 */
	public Bitmap createImageThumbnail(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the dimensions. outWidth and outHeight stay non-positive
		// when the file is missing or cannot be decoded.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		if (opt.outWidth <= 0 || opt.outHeight <= 0) {
			return null;
		}
		double w = opt.outWidth, h = opt.outHeight;
		int sample = 1;
		if (maxNumOfPixels != -1) {
			// The sample doubles until the sampled pixel count fits. For 1024x768 with a limit of
			// 16384, the counts are 786432, 196608, 49152 and then 12288, which fits at sample 8.
			while ((w / sample) * (h / sample) > maxNumOfPixels) {
				sample *= 2;
			}
		} else if (minSideLength != -1) {
			// The sample doubles while the short side at the next sample would still reach
			// minSideLength. For a short side of 768 and a minimum of 200, 384 passes and 192 does
			// not, giving sample 2. With both limits at -1 the sample stays 1.
			while (Math.min(w, h) / (sample * 2) >= minSideLength) {
				sample *= 2;
			}
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		// The second decode reads the pixels at the chosen sample.
		return BitmapFactory.decodeFile(path, opt);
	}
}
