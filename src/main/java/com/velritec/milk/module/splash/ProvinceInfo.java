/*
 * Carries one province parsed from JSON by Gson; the @Expose marks matter only when Gson is set to
 * skip unmarked fields.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * id is only the local row key.
 */
public class ProvinceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	@Expose
	private Integer pid;
	@Expose
	private String pcode;
	@Expose
	private String pname;

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}
}
