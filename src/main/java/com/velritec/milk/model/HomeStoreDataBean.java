/*
 * Plain holder for one store entry: an int id that is 0 when unset and five text values that are
 * null when unset, with no checks.
 */
package com.velritec.milk.model;

public class HomeStoreDataBean {
	private int id;
	private String address;
	private String image;
	/**
	 * Distance is text, so ordering by it as a string would put "10" before "9"; parse it before
	 * comparing.
	 */
	private String distance;
	private String buyed;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBuyed() {
		return buyed;
	}

	public void setBuyed(String buyed) {
		this.buyed = buyed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
