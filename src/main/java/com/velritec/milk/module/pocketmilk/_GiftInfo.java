/*
 * Plain gift entry with a name, content and a float threshold price; _ChooseGiftActivity labels it
 * by name and price and sends it back whole.
 */
package com.velritec.milk.module.pocketmilk;

import java.io.Serializable;

public class _GiftInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String content;
	/**
	 * Primitive float, so it is never null and prints with a decimal part, such as 20.0.
	 */
	private float price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
