/*
 * Returns the height in pixels of the default display, looked up through the given context's
 * window manager.
 */
package com.velritec.utils.manuelpeinado.fadingactionbar;

import android.content.Context;
import android.view.WindowManager;

public class Utils {
	public static int   getDisplayHeight(Context context){
	   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	   int height = wm.getDefaultDisplay().getHeight() ;
	  return height;
	}
}
