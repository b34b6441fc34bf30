/*
 * Holds a code and detail pair from a JSON reply; both fields carry @Expose, so a Gson set to
 * exposed-only fields still reads them.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String code;
	@Expose
	private String detail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
