/*
 * Reply wrapper whose data is one OrderDetailInfo; data is null when the reply carries no data
 * key.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _OrderDetaiResultlInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private OrderDetailInfo data;

	public OrderDetailInfo getData() {
		return data;
	}

	public void setData(OrderDetailInfo data) {
		this.data = data;
	}
}
