/*
 * Gson-mapped summary of one order: brand and variety with its OrderPackageInfo list.
 * _OrderDataInfo lists these and MilkListAdapter shows brand and variety.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so a missing id reads as 0.
	 */
	@Expose
	private int id;
	@Expose
	private String brand;
	@Expose
	private String varieties;
	/**
	 * Null when the reply omits the key, so check it before iterating.
	 */
	@Expose
	private List<OrderPackageInfo> packages;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getVarieties() {
		return varieties;
	}

	public void setVarieties(String varieties) {
		this.varieties = varieties;
	}

	public List<OrderPackageInfo> getPackages() {
		return packages;
	}

	public void setPackages(List<OrderPackageInfo> packages) {
		this.packages = packages;
	}
}
