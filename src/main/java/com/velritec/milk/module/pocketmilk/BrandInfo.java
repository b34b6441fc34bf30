/*
 * One brand choice from the server, an int id with its display name; _BrandResultInfo.Data lists
 * these.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class BrandInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a missing id reads as 0.
	 */
	@Expose
	private int id;
	@Expose
	private String brand;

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
}
