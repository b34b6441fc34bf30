/*
 * Plain holder for one product listed under a store: an int id plus four text values.
 */
package com.velritec.milk.model;

public class StoreProductData {
	private int id;
	private String image;
	private String name;
	/**
	 * price and onprice are independent text values; neither is parsed nor compared here.
	 */
	private String price;
	private String onprice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOnprice() {
		return onprice;
	}

	public void setOnprice(String onprice) {
		this.onprice = onprice;
	}
}
