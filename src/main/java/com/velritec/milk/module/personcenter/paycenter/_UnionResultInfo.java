/*
 * Reply wrapper whose data payload is a UnionDataInfo, on top of what SimpleResultInfo carries;
 * Gson fills data from the reply's data key.
 */
package com.velritec.milk.module.personcenter.paycenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _UnionResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private UnionDataInfo data;

	public UnionDataInfo getData() {
		return data;
	}

	public void setData(UnionDataInfo data) {
		this.data = data;
	}
}
