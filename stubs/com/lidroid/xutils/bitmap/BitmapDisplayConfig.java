// Stand-in for xUtils 2 BitmapDisplayConfig: passed through BitmapUtils.display to the load callback.
package com.lidroid.xutils.bitmap;

/**
 * Empty here; xUtils' config carries loading and failed images, maximum size and animation.
 */
public class BitmapDisplayConfig {
}
