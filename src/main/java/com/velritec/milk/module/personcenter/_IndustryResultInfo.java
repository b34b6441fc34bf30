/*
 * Gson response with a list of IndustryInfo posts in data beside the SimpleResultInfo status. data
 * is null when the key is missing.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _IndustryResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<IndustryInfo> data;

	public List<IndustryInfo> getData() {
		return data;
	}

	public void setData(List<IndustryInfo> data) {
		this.data = data;
	}
}
