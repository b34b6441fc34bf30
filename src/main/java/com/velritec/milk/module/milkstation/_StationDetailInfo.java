/*
 * Gson response for one station: the SimpleResultInfo status plus a single StationInfo in data,
 * which is null when absent.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _StationDetailInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private StationInfo data;

	public StationInfo getData() {
		return data;
	}

	public void setData(StationInfo data) {
		this.data = data;
	}
}
