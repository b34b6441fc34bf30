/*
 * Filled only by parsing: there are getters and no setters, so other code can read the values but
 * not change them afterwards.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** One delivery that is switched on: the order's brand and variety, the time and the bottles. */
public class OrderListDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String brand;
	@Expose
	private String varieties;
	@Expose
	private String time;
	/**
	 * Primitive int: a missing count shows as 0 瓶 in OrderDetailAdapter.
	 */
	@Expose
	private int num;

	public String getBrand() {
		return brand;
	}

	public String getVarieties() {
		return varieties;
	}

	public String getTime() {
		return time;
	}

	public int getNum() {
		return num;
	}
}
