/*
 * Serializable holder for one image URL, stored in headimgurl and exposed through getUrl and
 * setUrl.
 */
package com.velritec.milk.model;

import java.io.Serializable;

public class ImageListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String headimgurl="";

	public String getUrl() {
		return headimgurl;
	}

	public void setUrl(String url) {
		this.headimgurl = url;
	}
	
}
