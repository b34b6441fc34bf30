/*
 * Gson model with three primitive ints, so missing values read as 0. Only status has a setter; id
 * and attstatus cannot be changed through this class once parsed.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ContaceDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private int id;
	@Expose
	private int status;
	@Expose
	private int attstatus;

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAttstatus() {
		return attstatus;
	}
}
