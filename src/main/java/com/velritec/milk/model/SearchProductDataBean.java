/*
 * Plain holder for one product search hit, combining product values with an int store id and the
 * store's name; no logic.
 */
package com.velritec.milk.model;

public class SearchProductDataBean {
	private int id;
	/**
	 * An int here, unlike the text storeid in ProductDataBean and DisListData; an unset value
	 * gives 0.
	 */
	private int storeid;
	/**
	 * Distance is text, so sorting hits as strings would put "12" before "3"; parse it first.
	 */
	private String distance;
	private String image;
	private String onprice;
	private String price;
	/**
	 * minprice sits beside onprice and price as independent text, and nothing checks their order.
	 */
	private String minprice;
	private String name;
	private String sales;
	private String storename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStoreid() {
		return storeid;
	}

	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}
}
