/*
 * Plain mutable holder for one product entry: an int id plus four text values, with no validation
 * or logic.
 */
package com.velritec.milk.model;

public class HomeProductDataBean {
	private int id;
	private String sale;
	/**
	 * Price is text, not a number, so arithmetic or sorting needs parsing first; an unset value is
	 * null.
	 */
	private String price;
	private String name;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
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
}
