// Stand-in for KJFrame's FileUtils: a folder on the external storage.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	public static File getSaveFolder(String folderName) {
		File file = new File(Environment.getExternalStorageDirectory(), folderName);
		file.mkdirs();
		return file;
	}
}
