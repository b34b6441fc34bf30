/*
 * Server reply whose data is one CommentInfo, on top of the common fields of SimpleResultInfo.
 */
package com.velritec.milk.module.healthcommunity.newpublish;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _NewCommentResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private CommentInfo data;

	public CommentInfo getData() {
		return data;
	}

	public void setData(CommentInfo data) {
		this.data = data;
	}
}
