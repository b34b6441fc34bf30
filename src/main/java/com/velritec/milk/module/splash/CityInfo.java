/*
 * Gson-mapped city with a code, a name and the code of its province, plus a local id that has no
 * accessors.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * id is only the local row key.
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	@Expose
	private String ccode;
	@Expose
	private String cname;
	@Expose
	private String cprivincecode;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCprivincecode() {
		return cprivincecode;
	}

	public void setCprivincecode(String cprivincecode) {
		this.cprivincecode = cprivincecode;
	}
}
