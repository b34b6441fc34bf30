/*
 * Serializable holder for one url value; the @Expose mark lets Gson include it when configured to
 * skip unmarked fields.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AddInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
