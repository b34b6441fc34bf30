/*
 * Gives a unique ID for this installation. After the first read the ID is cached in a static
 * field. Synchronization stops concurrent first calls in this process from both creating the file.
 */
package com.velritec.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 本次安装的唯一标识：第一次调用时生成 UUID 存入 files/INSTALLATION，卸载前不变
 */
public class DeviceIdFactory {
	private static String sID;

	public static synchronized String getInstalltionID(Context context) {
		if (sID == null) {
			File file = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(file, "r");
				// The whole file is read back, so its contents are the ID, even when the file
				// already existed.
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				sID = new String(bytes, "UTF-8");
			} catch (Exception e) {
				// I/O failures are thrown as unchecked RuntimeException instead of producing a
				// default ID.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
