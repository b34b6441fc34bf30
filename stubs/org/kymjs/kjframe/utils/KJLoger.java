// Stand-in for KJFrame's KJLoger: debug logging.
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {
	public static void debug(String msg) {
		Log.d("debug", String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
