/*
 * Receives a loaded bitmap together with the image view meant to show it.
 */
package com.velritec.utils.mulphotochooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imgView,Bitmap bmImg);
}
