/*
 * Checks the external storage state; a read-only mount gives false.
 */
package com.velritec.utils;

import android.os.Environment;

public class SDTool {

	/** 外部存储已挂载可读写 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
