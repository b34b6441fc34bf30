/*
 * Mutable holder for one address entry that implements Serializable, so it can be written as a
 * byte stream; it has only getters and setters.
 */
package com.velritec.milk.model;

import java.io.Serializable;

public class MyAddressListBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after recompiling; change
	 * it only when the stored form must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String phone;
	private String location;
	/**
	 * Coordinates are kept as text and must be parsed before use in any distance math.
	 */
	private String lng;
	private String lat;
	private String streetno;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getStreetno() {
		return streetno;
	}

	public void setStreetno(String streetno) {
		this.streetno = streetno;
	}
}
