package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _StationResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<StationdInfo> data;

	public List<StationdInfo> getData() {
		return data;
	}

	public void setData(List<StationdInfo> data) {
		this.data = data;
	}
}
