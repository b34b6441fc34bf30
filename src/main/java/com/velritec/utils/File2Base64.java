/*
 * Converts whole files to Base64 text and back with Android's Base64 DEFAULT flags. Encoding
 * inserts line breaks, and decoding accepts them.
 */
package com.velritec.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与 Base64 字符串互转（语音、图片随消息发送）
 */
public class File2Base64 {

	public static String encodeBase64File(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reading stops when read returns -1. The whole file is held in memory before
			// encoding.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}

	/** 把 Base64 字符串解码后存为 savePath */
	public static void decoderBase64File(String base64Code, String savePath) throws Exception {
		byte[] data = Base64.decode(base64Code, Base64.DEFAULT);
		File file = new File(savePath);
		// Missing parent directories are created, and an existing file at savePath is overwritten.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
