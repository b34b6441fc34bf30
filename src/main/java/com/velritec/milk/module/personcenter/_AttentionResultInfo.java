/*
 * Gson response with a list of AttentionInfo in data beside the SimpleResultInfo status. data is
 * null if the key is absent.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _AttentionResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AttentionInfo> data;

	public List<AttentionInfo> getData() {
		return data;
	}

	public void setData(List<AttentionInfo> data) {
		this.data = data;
	}
}
