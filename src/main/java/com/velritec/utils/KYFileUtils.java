/*
 * Keeps every file operation under one folder on external storage, with paths built by joining
 * strings. Each constructor reads the mounted storage root, creates a subfolder in it ("TempFile"
 * by default) and stores that folder's path, ending in a separator, in SDCardRoot. When storage is
 * not mounted, SDCardRoot stays "". The other methods join SDCardRoot + path + separator +
 * fileName, and several of them test SDCardRoot first and give null, false or "" without storage.
 * Downloads run saveURLToSDCard → write2SDFromInput → createSDCardDir and createFileInSDCard, and
 * the folder must exist before the file is made; copyFile alone takes full paths outside this
 * root.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/***
 * 本地存储文件工具类
 */
public class KYFileUtils {
	/**
	 * Public and read by callers as a storage check: "" means no mounted storage; otherwise it is
	 * an absolute folder path ending in a separator, and every relative path is appended to it.
	 */
	public String SDCardRoot;
	private String mRootPathName = "";

	/**
	 * createSDCardDir runs while SDCardRoot still holds the bare storage root, so the folder is
	 * made there and its path then replaces SDCardRoot; a root R/ becomes R/TempFile/.
	 */
	public KYFileUtils() {
		mRootPathName = "TempFile";
		SDCardRoot = getSDPath();
		if (!SDCardRoot.equals("") && !SDCardRoot.equals(null)
				&& SDCardRoot != "") {
			SDCardRoot = createSDCardDir(mRootPathName);
		}
	}

	/**
	 * An empty name keeps mRootPathName as "", so SDCardRoot becomes the storage root followed by
	 * a second separator, R// for root R/.
	 */
	public KYFileUtils(String RootPathName) {
		if (!RootPathName.equals("")) {
			mRootPathName = RootPathName;
		}
		SDCardRoot = getSDPath();

		if (!SDCardRoot.equals("") && !SDCardRoot.equals(null)
				&& SDCardRoot != "") {
			SDCardRoot = createSDCardDir(mRootPathName);
		}
	}

	/**** 获取SD卡目录，找不到目录则返回空 **** */

	public String getSDPath() {
		// Returns "" instead of null when storage is not mounted; that empty string is the value
		// the other methods test before touching the disk.
		String SDdir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			SDdir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator;// 获取根目录
		}
		return SDdir;
	}

	/**** 在SD卡上创建文件 **** */

	/**
	 * 在SD卡上创建文件
	 *
	 * @param path
	 *            --文件所处相对根目录的路径（例："temp"为根目录下temp文件夹下）
	 * @param fileName
	 *            --文件名（带上后缀）
	 * @return 无SD卡时返回null
	 * @throws IOException
	 *             创建失败时抛出
	 */
	public File createFileInSDCard(String path, String fileName)
			throws IOException {
		File file = null;
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			// When fileName is empty, as the photo helper passes it, the path ends in a separator,
			// which java.io.File drops, so the file is named by path alone.
			file = new File(SDCardRoot + path + File.separator + fileName);
			// createNewFile leaves an existing file untouched and throws IOException when the
			// parent folder is missing, which is why write2SDFromInput creates the folder first.
			file.createNewFile();
		}
		return file;
	}

	/**** 在SD卡上创建文件夹 **** */

	/**
	 * 在SD卡上创建文件夹
	 *
	 * @param path 需要创建的文件夹
	 * @return 创建的文件夹路径，无SD卡时返回空
	 */
	public String createSDCardDir(String path) {
		String CreatePath;
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			// The returned path always ends in a separator and is formed whether or not mkdirs
			// succeeds; mkdirs also creates any missing parent folders.
			CreatePath = SDCardRoot + path + File.separator;
			File dirFile = new File(CreatePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} else {
			CreatePath = "";
		}

		return CreatePath;
	}

	/**** 判断SD卡上的文件是否存在 **** */

	/**
	 *判断SD卡上的文件是否存在
	 * @param path --文件路径(例："Temp"Temp文件夹下的xxx文件)
	 * @param fileName  --文件名称（xxx.xx）
	 */
	public boolean isFileExist(String path, String fileName) {
		// There is no storage check here: with SDCardRoot "", the path is taken relative to the
		// process working directory.
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**** 将一个InputStream里面的数据写入到SD卡中 **** */

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * @param path --文件路径(例："Temp"Temp文件夹下的xxx文件)
	 * @param fileName  --文件名称（xxx.xx）
	 * @param input

	 * @return 无SD卡或创建文件失败则返回null
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			try {
				// Must come before createFileInSDCard, because createNewFile cannot create missing
				// parent folders.
				createSDCardDir(path);
				file = createFileInSDCard(path, fileName);
				output = new FileOutputStream(file);
				// Copies in 4 KB chunks until read returns -1. Errors are logged and give null. The input
				// stream is not closed here; the caller closes it.
				byte[] buffer = new byte[4 * 1024];
				int temp;
				while ((temp = input.read(buffer)) != -1) {
					output.write(buffer, 0, temp);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes a partly written file, so a failed copy leaves nothing behind and the
				// caller sees null.
				if (file != null) {
					file.delete();
				}
				file = null;
			} finally {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**** 通过文件路径及文件名获取文件 **** */

	/**
	 * 通过文件路径及文件名获取文件
	 *
	 * @param path (例:"Temp")
	 * @param fileName (例:"Temp.jpg")
	 * @return 文件不存在则返回null
	 */
	public File getFileFromPathName(String path, String fileName) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**** 获取文件夹下的所有文件名 **** */

	/**
	 * 遍历SD卡上一文件夹下的所以文件
	 *
	 * @param path
	 *            --文件路径 （"Temp"）
	 * @return 无SD卡时返回null
	 */
	public List<String> getFilesPathName(String path) {
		List<String> Infos = new ArrayList<String>();
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			File file = new File(SDCardRoot + path);
			// listFiles gives null when the folder is missing or unreadable, and the loop
			// condition turns that into an empty list; only bare names are collected, not full
			// paths.
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				Infos.add(files[i].getName());
			}
		} else {
			// null, as opposed to an empty list, signals that no storage is mounted.
			Infos = null;
		}
		return (ArrayList) Infos;
	}

	/**** 删除SD卡上的文件 **** */

	/**
	 * 删除SD卡上的文件
	 *
	 * @param path
	 * @param fileName
	 */
	public boolean DeleteSDFile(String path, String fileName) {
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			boolean canDelete = false;
			File delFile = new File(SDCardRoot + path + File.separator
					+ fileName);
			if (delFile.exists()) {
				// Returns true only when the file existed and the delete succeeded.
				canDelete = delFile.delete();
			}
			return canDelete;
		} else {
			return false;
		}

	}

	/**** 删除SD卡上的文件夹 **** */

	/**
	 * 删除SD卡上的文件夹
	 *
	 * @param path
	 *            --文件夹路径（"Temp"）
	 */
	public boolean DeleteSDDir(String path) {
		if (!SDCardRoot.equals("") && SDCardRoot != null) {
			File delFiles = new File(SDCardRoot + path);
			// Only direct children are deleted: a non-empty subfolder is not removed, and then the
			// folder itself stays as well; the return value reflects only that storage is present,
			// not the delete results.
			String strPath[] = delFiles.list();
			for (int i = 0; strPath != null && i < strPath.length; i++) {
				File delFile = new File(SDCardRoot + path + File.separator
						+ strPath[i]);
				if (delFile.exists()) {
					delFile.delete();
				}
			}
			delFiles.delete();
			return true;
		}
		return false;
	}

	/** 通过网络连接获取文件保存到SD卡 **/

	/**
	 * 通过网络连接获取文件保存到SD卡
	 *
	 * @param tagetPath
	 * @param fileName
	 * @param UrlPath
	 */
	public File saveURLToSDCard(String tagetPath, String fileName,
			String UrlPath) {
		File file = null;
		URL myFileUrl;
		try {
			// The URL is parsed before the storage check, so a malformed address returns null even
			// when storage is present.
			myFileUrl = new URL(UrlPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return file;
		}
		if (!SDCardRoot.equals("") && !SDCardRoot.equals(null)
				&& SDCardRoot != "") {
			File file1 = new File(SDCardRoot + tagetPath + File.separator
					+ fileName);
			// Any previous copy is deleted before connecting, so a failed download leaves no file
			// at the target, old or new.
			if (file1.exists()) {
				file1.delete();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream inputStream = conn.getInputStream();
				file = write2SDFromInput(tagetPath, fileName, inputStream);
				// The response stream is closed here in both branches, whether or not the save
				// produced a file.
				if (file == null) {
					inputStream.close();
				} else {
					inputStream.close();
					return file;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** 通过网络连接获取图片保存到SD卡 **/

	public Drawable saveURLToDrawable(String tagetPath, String fileName,
			String UrlPath) {
		// Gives null when the download or save fails; Drawable.createFromPath decodes the saved
		// file and may itself return null for data it cannot decode.
		File file = saveURLToSDCard(tagetPath, fileName, UrlPath);
		if (file == null) {
			return null;
		}
		return Drawable.createFromPath(file.getPath());
	}

	/** 读取SD卡上的文件为Drawable **/

	public Drawable openFileToDrawable(String tagetPathName) {
		Drawable dw = null;
		// tagetPathName is appended to SDCardRoot as is, so it carries its own folder and
		// separator, for example "Temp/a.jpg".
		File file = new File(SDCardRoot + tagetPathName);
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// "src" is passed as the drawable's source name.
			dw = Drawable.createFromStream(is, "src");
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("已从SD卡读取图片", "========return");
		}
		return dw;
	}

	/**
	 * Both arguments are full paths, not relative to SDCardRoot. Returns false when the source is
	 * missing, not a regular file or unreadable, when the target exists and rewrite is false, or
	 * when copying throws.
	 */
	public Boolean copyFile(String fromFilePath, String toFilePath,
			Boolean rewrite) {

		File fromFile = new File(fromFilePath);
		File toFile = new File(toFilePath);

		if (!fromFile.exists()) {
			return false;
		}

		if (!fromFile.isFile()) {
			return false;
		}
		if (!fromFile.canRead()) {
			return false;
		}
		// With rewrite false, an existing target is kept, and nothing is copied.
		if (toFile.exists() && !rewrite) {
			return false;
		}
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}

		try {
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);

			byte bt[] = new byte[1024];
			int c;
			// Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();

		} catch (Exception ex) {
			Log.e("readfile", ex.getMessage());
			return false;
		}
		return true;

	}

	/**** 保存图片 **** */

	public Boolean saveBitmapToSDCard(String PathName, Bitmap mBitmap) {
		// PathName is appended to SDCardRoot without a separator, so it includes its folder, for
		// example "Temp/a.jpg"; an existing file is deleted and recreated.
		File file = new File(SDCardRoot + PathName);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			return false;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Always encodes as JPEG at quality 100, whatever the file's extension; true is returned
		// only after flush and close both succeed.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
