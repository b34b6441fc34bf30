package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One delivery weekday. OrderMilkTimeAdapter reads osday as "1" to "7".
 */
class OscotyTimes implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String osday;

	/**
	 * @return the osday
	 */
	public String getOsday() {
		return osday;
	}

	/**
	 * @param osday the osday to set
	 */
	public void setOsday(String osday) {
		this.osday = osday;
	}

}
