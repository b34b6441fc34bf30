/*
 * Reply wrapper whose data is the list of OrderListDetailInfo, the element type OrderDetailAdapter
 * binds; data is null when the key is absent.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _OrderListResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<OrderListDetailInfo> data;

	public List<OrderListDetailInfo> getData() {
		return data;
	}

	public void setData(List<OrderListDetailInfo> data) {
		this.data = data;
	}
}
