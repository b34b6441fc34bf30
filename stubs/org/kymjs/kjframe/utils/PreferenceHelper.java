// Stand-in for KJFrame's PreferenceHelper: static reads and writes of a named SharedPreferences file.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String readString(Context context, String fileName, String k) {
		return readString(context, fileName, k, null);
	}

	public static String readString(Context context, String fileName, String k, String defv) {
		return prefs(context, fileName).getString(k, defv);
	}

	public static void write(Context context, String fileName, String k, String v) {
		prefs(context, fileName).edit().putString(k, v).commit();
	}

	public static void write(Context context, String fileName, String k, boolean v) {
		prefs(context, fileName).edit().putBoolean(k, v).commit();
	}

	public static void remove(Context context, String fileName, String k) {
		prefs(context, fileName).edit().remove(k).commit();
	}
}
