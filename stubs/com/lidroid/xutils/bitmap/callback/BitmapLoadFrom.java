// Stand-in for xUtils 2 BitmapLoadFrom: where BitmapUtils found the bitmap.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
