/*
 * Mutable holder for a full store record: ids as ints, location, pricing and descriptive values as
 * text, and the store's products as one raw org.json array. Nothing is derived or validated, and
 * every text field is null and every int 0 until set. It overlaps StoreInfoBean in several fields
 * but shares no code with it, so a change to one is not reflected in the other.
 */
package com.velritec.milk.model;

import org.json.JSONArray;

public class StoreDataBean {
	private int id;
	private int userid;
	private String address;
	/**
	 * freight and postprice are independent text values and nothing relates them; both must be
	 * parsed before any arithmetic.
	 */
	private String freight;
	private String distance;
	private String headimgurl;
	/**
	 * Coordinates are text; parse them before any distance math, and expect null when unset.
	 */
	private String lat;
	private String lng;
	private String location;
	private String name;
	private String notice;
	private String phone;
	private String postprice;
	private String producttype;
	private String streetno;
	/**
	 * Raw array read by index; StoreProductData is a typed counterpart, but nothing here converts
	 * to it.
	 */
	private JSONArray products;
	/**
	 * An int, not a boolean, and 0 when never set.
	 */
	private int collect;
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

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostprice() {
		return postprice;
	}

	public void setPostprice(String postprice) {
		this.postprice = postprice;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getStreetno() {
		return streetno;
	}

	public void setStreetno(String streetno) {
		this.streetno = streetno;
	}

	public JSONArray getProducts() {
		return products;
	}

	public void setProducts(JSONArray products) {
		this.products = products;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public String getDeliverydetail() {
		return deliverydetail;
	}

	public void setDeliverydetail(String deliverydetail) {
		this.deliverydetail = deliverydetail;
	}
}
