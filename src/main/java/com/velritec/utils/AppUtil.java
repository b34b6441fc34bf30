/*
 * A lazily created singleton that reads this app's versionName and versionCode from
 * PackageManager.
 */
package com.velritec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {
	private static AppUtil instance;

	public static synchronized AppUtil getInstance() {
		if (instance == null) {
			instance = new AppUtil();
		}
		return instance;
	}

	/** {versionName, versionCode}；读不到时为 {"", 0} */
	public Object[] getVersionInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode is autoboxed to Integer, so callers cast element 0 to String and element
			// 1 to Integer.
			return new Object[] { info.versionName, info.versionCode };
		} catch (PackageManager.NameNotFoundException e) {
			return new Object[] { "", 0 };
		}
	}
}
