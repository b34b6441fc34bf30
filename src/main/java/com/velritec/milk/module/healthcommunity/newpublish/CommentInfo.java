/*
 * Serializable holder for a single share URL; the @Expose annotation marks that field for Gson
 * when exposure filtering is on.
 */
package com.velritec.milk.module.healthcommunity.newpublish;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/*
 * 评论实体类 ：分享展示页面
 */
class CommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private String share_url;

	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	
}
