/*
 * Serializable holder for one nullable attstatus integer, marked @Expose so Gson includes it when
 * only exposed fields are serialized.
 */
package com.velritec.milk.message;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AttstatusInfo implements Serializable {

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
