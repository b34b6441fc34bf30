/*
 * Adds three size constants to the library's listener, whose values are 131072, 262144 and 524288.
 */
package com.velritec.utils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class XBSimpleImageLoadingListener extends SimpleImageLoadingListener {

	public static final int MAX_SIZE_128 = 256 * 256 * 2;
	public static final int MAX_SIZE_256 =  256 * 256 * 4;
	public static final int MAX_SIZE_512 = 512 * 512 * 2;
}
