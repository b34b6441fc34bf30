/*
 * Plain holder tying one discount, by its int id, to a product, by productid, with a text
 * description; both ids are 0 until set.
 */
package com.velritec.milk.model;

public class ProductDiscountsData {
	private int discountid;
	private int productid;
	private String content;

	public int getDiscountid() {
		return discountid;
	}

	public void setDiscountid(int discountid) {
		this.discountid = discountid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
