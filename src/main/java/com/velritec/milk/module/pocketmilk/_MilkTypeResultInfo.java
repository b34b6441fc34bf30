/*
 * Reply wrapper whose data is the list of MilTypeDataInfo varieties, the element type
 * _ChooseMilkKindActivity labels; data is null when the reply has no data key.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _MilkTypeResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<MilTypeDataInfo> data;

	public List<MilTypeDataInfo> getData() {
		return data;
	}

	public void setData(List<MilTypeDataInfo> data) {
		this.data = data;
	}
}
