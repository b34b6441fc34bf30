/*
 * Gson-mapped delivery address with id, name, phone and address. It is Serializable, so it can
 * travel in Intents and nest inside _BrandResultInfo.Data and _AddressResultInfo.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A long, not an Integer: a reply without an id leaves 0, never null.
	 */
	@Expose
	private long id;
	@Expose
	private String name;
	@Expose
	private String phone;
	@Expose
	private String address;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
