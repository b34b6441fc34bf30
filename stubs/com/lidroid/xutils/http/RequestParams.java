// Stand-in for xUtils 2 RequestParams: body parameters sent form-encoded in UTF-8, or one body entity.
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only string body parameters and one entity; xUtils' class also takes headers, query-string
 * and file parameters.
 */
public class RequestParams {
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The body to send: the entity set, else the body parameters, else none. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
	}
}
