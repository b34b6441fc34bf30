/*
 * Holds a pair of string identifiers as a Serializable value object with plain getters and
 * setters. @Expose marks both fields for Gson instances that skip fields without that annotation.
 */
package com.velritec.milk.module.personcenter.paycenter;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UnionDataInfo implements Serializable{

	/**
	 * Fixed, so serialized copies stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private String upmp_orderId;
	@Expose
	private String upmp_otherId;
	
	public String getUpmp_orderId() {
		return upmp_orderId;
	}
	public void setUpmp_orderId(String upmp_orderId) {
		this.upmp_orderId = upmp_orderId;
	}
	public String getUpmp_otherId() {
		return upmp_otherId;
	}
	public void setUpmp_otherId(String upmp_otherId) {
		this.upmp_otherId = upmp_otherId;
	}
	
	
}
