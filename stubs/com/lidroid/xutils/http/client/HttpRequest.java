// Stand-in for xUtils 2 HttpRequest: only its HttpMethod names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only POST exists here; xUtils also has GET, PUT, DELETE and others.
	 */
	public enum HttpMethod {
		POST
	}
}
