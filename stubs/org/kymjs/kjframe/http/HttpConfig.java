// Stand-in for KJFrame's HttpConfig: the cache time the callers set (the stand-in keeps no cache).
package org.kymjs.kjframe.http;

public class HttpConfig {
	public static long cacheTime;
}
