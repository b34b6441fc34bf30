/*
 * Holds a parent order id and number as strings; the fields are public, so callers can bypass the
 * accessors.
 */
package com.velritec.milk.model;

public class OrderData {
	public String	parentorderid;
	public String  parentorderno;
	public String getParentorderid() {
		return parentorderid;
	}
	public void setParentorderid(String parentorderid) {
		this.parentorderid = parentorderid;
	}
	public String getParentorderno() {
		return parentorderno;
	}
	public void setParentorderno(String parentorderno) {
		this.parentorderno = parentorderno;
	}
	
	
}
