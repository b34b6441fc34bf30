package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

class OrderIdInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	@Expose
	private Long orderid;

	/**
	 * @return the orderid
	 */
	public Long getOrderid() {
		return orderid;
	}

	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}

}
