/*
 * Mutable holder for a shorter store record than StoreDataBean, with no coordinates, pricing or
 * product list. Its type is an int, unlike the String producttype in StoreDataBean, and nothing
 * converts between the two store beans.
 */
package com.velritec.milk.model;

public class StoreInfoBean {
	private int id;
	private int userid;
	private String address;
	private String distance;
	private String headimgurl;
	/**
	 * type is an int with no named constants here, so 0 from an unset value and an explicit 0 look
	 * the same.
	 */
	private int type;
	private int collect;
	private String name;
	private String notice;
	private String streetno;
	/**
	 * deliverydetail is free text kept as given, and is null when never set.
	 */
	private String deliverydetail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getStreetno() {
		return streetno;
	}

	public void setStreetno(String streetno) {
		this.streetno = streetno;
	}

	public String getDeliverydetail() {
		return deliverydetail;
	}

	public void setDeliverydetail(String deliverydetail) {
		this.deliverydetail = deliverydetail;
	}
}
