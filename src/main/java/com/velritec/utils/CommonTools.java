/*
 * Static UI helpers: a short Toast, and the status bar height looked up by resource name in the
 * android package.
 */
package com.velritec.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonTools {

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 状态栏高度（px），取不到时为0 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the dimen resource is missing, hence the fallback to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
