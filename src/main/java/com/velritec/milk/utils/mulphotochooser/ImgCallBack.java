/*
 * Callback that receives a decoded Bitmap together with the ImageView it belongs to.
 */
package com.velritec.milk.utils.mulphotochooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	 void resultImgCall(ImageView imv,Bitmap bitmap);
}
