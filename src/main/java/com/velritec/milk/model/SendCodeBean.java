/*
 * Serializable wrapper carrying one SendCode payload in a public data field with accessors.
 */
package com.velritec.milk.model;

import java.io.Serializable;

//获取验证码

public class SendCodeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public SendCode data;
	public SendCode getData() {
		return data;
	}
	public void setData(SendCode data) {
		this.data = data;
	}
	
	
}
