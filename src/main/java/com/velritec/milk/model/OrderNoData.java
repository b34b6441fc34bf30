/*
 * Carries one order number string, reachable directly or through accessors.
 */
package com.velritec.milk.model;

public class OrderNoData {
	public String orderno;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	
}
