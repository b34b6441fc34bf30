/*
 * Plain holder for one collected product row: an int id and five text values, with no logic.
 */
package com.velritec.milk.model;

public class MyCollectionProductData {
	private int id;
	/**
	 * onprice and price are both text and nothing here relates them; any comparison or difference
	 * needs both parsed first.
	 */
	private String onprice;
	private String price;
	private String name;
	private String image;
	private String storename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}
}
