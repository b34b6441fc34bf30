/*
 * Gson response whose data lists ContaceDataInfo entries beside the inherited SimpleResultInfo
 * status. A missing key leaves data null.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _ContactResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<ContaceDataInfo> data;

	public List<ContaceDataInfo> getData() {
		return data;
	}

	public void setData(List<ContaceDataInfo> data) {
		this.data = data;
	}
}
