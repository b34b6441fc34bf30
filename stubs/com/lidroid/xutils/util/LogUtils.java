// Stand-in for xUtils 2 LogUtils: writes to android.util.Log, tagged with the calling class, method and line.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	/**
	 * Always logs here; xUtils first checks its allowD-style switches.
	 */
	public static void d(String content) {
		Log.d(tag(), content);
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}

	public static void i(String content) {
		Log.i(tag(), content);
	}

	public static void w(String content) {
		Log.w(tag(), content);
	}

	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
