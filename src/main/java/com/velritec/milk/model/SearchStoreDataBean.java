/*
 * Plain holder for one store search hit: an int id and five text values, with no logic or
 * validation.
 */
package com.velritec.milk.model;

public class SearchStoreDataBean {
	private int id;
	private String address;
	private String headimgurl;
	private String distance;
	/**
	 * sales is text, so ranking stores by it needs parsing; compared as strings, "100" sorts
	 * before "20".
	 */
	private String sales;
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

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
