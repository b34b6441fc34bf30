/*
 * Static file helpers that all go through writeFile(String, InputStream). That method creates the
 * parent directories, copies the stream in 8 KB chunks and closes both streams. The string, copy
 * and download variants only build the input stream for it.
 */
package com.velritec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件工具：目录、写文件、复制、删除、下载保存
 */
public class FileUtils {

	/** 建立目录（含上级目录） */
	public static boolean makeDirs(String dirPath) {
		File dir = new File(dirPath);
		// Returns true when the directory already exists or was just created.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean writeFile(String filePath, InputStream in) {
		OutputStream out = null;
		try {
			File file = new File(filePath);
			if (file.getParentFile() != null) makeDirs(file.getParent());
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The input stream is closed here as well, so callers hand over ownership of it.
			close(out);
			close(in);
		}
	}

	public static boolean writeFile(String filePath, String content) {
		try {
			return writeFile(filePath, new java.io.ByteArrayInputStream(content.getBytes("UTF-8")));
		} catch (IOException e) {
			// UTF-8 is always supported, so this catch exists only because getBytes declares
			// UnsupportedEncodingException.
			return false;
		}
	}

	public static boolean copyFile(String sourcePath, String destPath) {
		try {
			// A missing source file throws FileNotFoundException, which is caught here and gives
			// false.
			return writeFile(destPath, new FileInputStream(sourcePath));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 删除文件或目录（含其内容） */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) return true;
		// listFiles returns null for a plain file, so only directories recurse.
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children)
				deleteFile(f.getPath());
		}
		// A child that could not be deleted leaves the directory non-empty, so this delete fails
		// too and the result is false.
		return file.delete();
	}

	/** 下载url保存为dir下的fileName */
	public static File saveURLToSDCard(String dir, String fileName, String url) {
		File file = new File(dir, fileName);
		try {
			if (!writeFile(file.getPath(), new URL(url).openStream())) {
				// A partly written file is removed after a failed write. If the URL cannot be
				// opened, null is returned without touching any file.
				file.delete();
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	private static void close(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
