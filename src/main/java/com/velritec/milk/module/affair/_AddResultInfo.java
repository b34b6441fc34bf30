/*
 * Server reply whose data is a list of AddInfo, on top of the common fields of SimpleResultInfo.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _AddResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AddInfo> data;

	public List<AddInfo> getData() {
		return data;
	}

	public void setData(List<AddInfo> data) {
		this.data = data;
	}
}
