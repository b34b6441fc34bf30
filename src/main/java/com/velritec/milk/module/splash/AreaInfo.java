/*
 * Gson-mapped area entry with a server id, code, name and a city code, plus a local id.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * id is only the local row key.
 */
public class AreaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	@Expose
	private Integer aid;
	@Expose
	private String acode;
	@Expose
	private String aname;
	/**
	 * Kept as a string; match it against other codes with equals, not ==.
	 */
	@Expose
	private String acitycode;

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getAcitycode() {
		return acitycode;
	}

	public void setAcitycode(String acitycode) {
		this.acitycode = acitycode;
	}
}
