/*
 * Gson model with the same three ints as ContaceDataInfo (id, status, attstatus), but with setters
 * for all of them. Missing values read as 0 because the fields are primitives.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class WeiboUserInTransuerInfo implements Serializable {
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

	public void setId(int id) {
		this.id = id;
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

	public void setAttstatus(int attstatus) {
		this.attstatus = attstatus;
	}
}
