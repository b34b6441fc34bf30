/*
 * Server reply whose data is a single InformationDetailInfo object rather than a list, on top of
 * SimpleResultInfo.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _InformationDetailResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private InformationDetailInfo data;

	public InformationDetailInfo getData() {
		return data;
	}

	public void setData(InformationDetailInfo data) {
		this.data = data;
	}
}
