/*
 * Holder for one product line inside an order, gathered into MyOrdersData's typed list; an int
 * product id and seven text values, no logic.
 */
package com.velritec.milk.model;

public class OrdersProductData {
	private int productid;
	private String cartid;
	private String image;
	private String productname;
	/**
	 * discount is free text and is never applied to price here.
	 */
	private String discount;
	/**
	 * Amount and price are both text and no line total is stored, so any total must be computed by
	 * the caller after parsing both.
	 */
	private String amount;
	private String price;
	private String format;

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getCartid() {
		return cartid;
	}

	public void setCartid(String cartid) {
		this.cartid = cartid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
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

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
