// Stand-in for xUtils 2 ResponseInfo: carries the response body read by HttpUtils.
package com.lidroid.xutils.http;

/**
 * Only the body is kept here; xUtils also gives status code and headers.
 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
