/*
 * Gson-mapped milk station choice, an int id with its name; _StationResultInfo lists these.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class StationdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a missing id reads as 0.
	 */
	@Expose
	private int id;
	@Expose
	private String station;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}
}
