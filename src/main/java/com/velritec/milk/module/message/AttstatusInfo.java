/*
 * Serializable holder for a single follow-status integer, marked with @Expose so that Gson maps
 * it.
 */
package com.velritec.milk.module.message;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AttstatusInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	private Integer attstatus;

	public Integer getAttstatus() {
		return attstatus;
	}

	public void setAttstatus(Integer attstatus) {
		this.attstatus = attstatus;
	}
}
