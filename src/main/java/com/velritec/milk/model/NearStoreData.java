/*
 * Plain holder for one store entry with a location: an int id and five text values, no logic.
 */
package com.velritec.milk.model;

public class NearStoreData {
	private int id;
	private String sales;
	private String headimgurl;
	/**
	 * Latitude and longitude are text, so any map or distance use needs them parsed to numbers;
	 * each is null if never set.
	 */
	private String lat;
	private String lng;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
