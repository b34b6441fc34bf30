/*
 * Serializable holder for one list entry with an int id, an int readnum and a text image
 * reference, each marked @Expose for Gson.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AffairInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private int id;
	/**
	 * readnum stays 0 when it is absent from the data, and AffairAdapter then shows a count of 0.
	 */
	@Expose
	private int readnum;
	@Expose
	private String sallimg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getReadnum() {
		return readnum;
	}

	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}

	public String getSallimg() {
		return sallimg;
	}

	public void setSallimg(String sallimg) {
		this.sallimg = sallimg;
	}
}
