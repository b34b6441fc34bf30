/*
 * Mutable holder for a full product record: scalar details as ints and text, and four nested
 * collections kept as raw org.json arrays rather than typed lists. ProductContentsData,
 * ProductImagesData, ProductDiscountsData and ProductFormatsData each carry a productid, but
 * nothing here builds them from these arrays, so callers read the arrays by index. No field is
 * checked, so any getter can return null or 0.
 */
package com.velritec.milk.model;

import org.json.JSONArray;

public class ProductDataBean {
	private int id;
	private int userid;
	private String content;
	private String crtime;
	private String distance;
	private String brand;
	private String type;
	/**
	 * onprice, price and minprice are three independent text values; nothing enforces that
	 * minprice is the smallest, so each must be parsed and checked by its user.
	 */
	private String onprice;
	private String price;
	private String minprice;
	private String name;
	private String recommend;
	private String sales;
	/**
	 * storeid is text here but an int in SearchProductDataBean, so joining the two needs a
	 * conversion.
	 */
	private String storeid;
	private String phone;
	private JSONArray contents;
	private JSONArray images;
	private JSONArray discounts;
	private JSONArray formats;
	/**
	 * collect is an int rather than a boolean, so a caller must decide what non-zero values mean;
	 * it is 0 when never set.
	 */
	private int collect;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnprice() {
		return onprice;
	}

	public void setOnprice(String onprice) {
		this.onprice = onprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public JSONArray getContents() {
		return contents;
	}

	public void setContents(JSONArray contents) {
		this.contents = contents;
	}

	public JSONArray getImages() {
		return images;
	}

	public void setImages(JSONArray images) {
		this.images = images;
	}

	public JSONArray getDiscounts() {
		return discounts;
	}

	public void setDiscounts(JSONArray discounts) {
		this.discounts = discounts;
	}

	public JSONArray getFormats() {
		return formats;
	}

	public void setFormats(JSONArray formats) {
		this.formats = formats;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}
}
