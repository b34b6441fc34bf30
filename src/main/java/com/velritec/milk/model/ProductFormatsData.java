/*
 * Holder for one selectable format of a product, with prices as doubles and a mutable choose flag.
 */
package com.velritec.milk.model;

public class ProductFormatsData {
	private int formatid;
	private int productid;
	private String name;
	/**
	 * Unlike the text prices in other beans these are doubles, so they start at 0.0 and work in
	 * arithmetic directly.
	 */
	private double price;
	private double onprice;
	/**
	 * Starts false, and nothing here makes it exclusive, so callers must clear other formats
	 * themselves when marking one.
	 */
	private boolean choose;

	public int getFormatid() {
		return formatid;
	}

	public void setFormatid(int formatid) {
		this.formatid = formatid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOnprice() {
		return onprice;
	}

	public void setOnprice(double onprice) {
		this.onprice = onprice;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
