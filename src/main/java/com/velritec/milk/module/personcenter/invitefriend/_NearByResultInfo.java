/*
 * Gson response with a list of NearByInfo in data alongside the SimpleResultInfo status. data is
 * null when absent.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _NearByResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<NearByInfo> data;

	public List<NearByInfo> getData() {
		return data;
	}

	public void setData(List<NearByInfo> data) {
		this.data = data;
	}
}
