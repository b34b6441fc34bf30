/*
 * Holds one cart line as strings: the cart entry id, the productid, name, amount, price,
 * pricetotal, discount, image and format. It also carries a boolean state.
 */
package com.velritec.milk.model;

import java.io.Serializable;

public class CartProductBean implements Serializable {
	/**
	 * Serializable with a fixed version id, so instances can travel in intents and bundles.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String amount;
	private String price;
	private String pricetotal;
	private String productid;
	private String discount;
	private String image;
	private String format;
	/**
	 * Defaults to false and changes only through setState.
	 */
	private boolean state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricetotal() {
		return pricetotal;
	}

	public void setPricetotal(String pricetotal) {
		this.pricetotal = pricetotal;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
