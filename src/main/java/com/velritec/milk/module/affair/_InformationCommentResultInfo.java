/*
 * Server reply whose data is a list of comments, using the CommentInfo type from the
 * healthcommunity package, on top of SimpleResultInfo.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.healthcommunity.CommentInfo;
import java.util.List;

public class _InformationCommentResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<CommentInfo> data;

	public List<CommentInfo> getData() {
		return data;
	}

	public void setData(List<CommentInfo> data) {
		this.data = data;
	}
}
