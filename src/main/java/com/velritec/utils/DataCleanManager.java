/*
 * Sums and empties the internal and external cache directories recursively. formatFileSize turns
 * the byte total into a K, M or G string with two decimals.
 */
package com.velritec.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除
 */
public class DataCleanManager {

	public static long getCacheSize(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; size and clean
		// both treat null as empty.
		return size(context.getCacheDir()) + size(context.getExternalCacheDir());
	}

	public static void cleanApplicationData(Context context) {
		clean(context.getCacheDir());
		clean(context.getExternalCacheDir());
	}

	/** 例如 0 为 "0.00K"，1536 为 "1.50K"，3145728 为 "3.00M" */
	public static String formatFileSize(long size) {
		if (size < 1024L * 1024) {
			// Anything under 1 MiB is shown in K. String.format uses the default locale, so the
			// decimal separator can vary.
			return String.format("%.2fK", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format("%.2fM", size / 1024.0 / 1024);
		}
		return String.format("%.2fG", size / 1024.0 / 1024 / 1024);
	}

	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long sum = 0;
		// listFiles returns null for unreadable directories or on I/O errors; such a directory
		// counts as zero.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				sum += size(f);
			}
		}
		return sum;
	}

	/** 删除目录中的内容，保留目录本身 */
	private static void clean(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Each child is emptied first because File.delete fails on a non-empty directory.
				clean(f);
				f.delete();
			}
		}
	}
}
