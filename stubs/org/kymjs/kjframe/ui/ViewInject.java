// Stand-in for KJFrame's ViewInject: a short toast from any thread.
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewInject {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void toast(final String msg) {
		if (context == null) return; // as in KJFrame: with no KJActivity open there is nothing to show it on
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
