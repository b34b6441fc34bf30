/*
 * Plain holder for one image entry linked to a product by productid, shaped field for field like
 * ProductContentsData but kept as a separate type.
 */
package com.velritec.milk.model;

public class ProductImagesData {
	private int id;
	private int productid;
	private String name;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
