/*
 * Server reply whose data is a list of BeautyInfo, on top of the common fields of
 * SimpleResultInfo.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _BeautyResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<BeautyInfo> data;

	public List<BeautyInfo> getData() {
		return data;
	}

	public void setData(List<BeautyInfo> data) {
		this.data = data;
	}
}
