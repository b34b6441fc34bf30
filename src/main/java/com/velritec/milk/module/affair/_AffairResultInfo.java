/*
 * Server reply whose data is a list of AffairInfo, on top of the common fields of
 * SimpleResultInfo.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _AffairResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AffairInfo> data;

	public List<AffairInfo> getData() {
		return data;
	}

	public void setData(List<AffairInfo> data) {
		this.data = data;
	}
}
