/*
 * One photo of a post, with a thumbnail URL and a full-size URL, both read by Gson.
 */
package com.velritec.milk.module.healthcommunity;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class _PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both URLs are optional strings and stay null when the reply omits them.
	 */
	@Expose
	private String thumburl;
	@Expose
	private String url;

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
