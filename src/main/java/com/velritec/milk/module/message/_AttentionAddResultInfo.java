/*
 * Gson response that wraps one AttstatusInfo in data beside the status fields inherited from
 * SimpleResultInfo.
 */
package com.velritec.milk.module.message;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _AttentionAddResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private AttstatusInfo data;

	public AttstatusInfo getData() {
		return data;
	}

	public void setData(AttstatusInfo data) {
		this.data = data;
	}
}
