// Stand-in for KJFrame's HttpParams: the form parameters of a request.
package org.kymjs.kjframe.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	/** The parameters url-encoded: k1=v1&k2=v2 */
	public StringBuilder getUrlParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb;
	}
}
