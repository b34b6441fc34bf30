/*
 * Reply wrapper whose data payload is an OrderIdInfo; the rest of the reply comes from
 * SimpleResultInfo.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class OrderMilkResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private OrderIdInfo data;

	public OrderIdInfo getData() {
		return data;
	}

	public void setData(OrderIdInfo data) {
		this.data = data;
	}
}
