/*
 * Mutable holder for one order: ids and a status as ints, totals and delivery details as text, and
 * the order's products held twice, once as a raw JSONArray and once as a typed list of
 * OrdersProductData. The two product fields have independent setters, so nothing keeps them in
 * step; whoever fills one must fill or rebuild the other.
 */
package com.velritec.milk.model;

import java.util.List;
import org.json.JSONArray;

public class MyOrdersData {
	private int id;
	/**
	 * Status is a bare int with no named constants here; 0 is also the default when it is never
	 * set, so an unset order cannot be told apart from status 0.
	 */
	private int status;
	private int storeid;
	private String storename;
	/**
	 * The total is text, so summing order totals needs each one parsed first.
	 */
	private String pricetotal;
	private String amount;
	private String paytype;
	private String orderno;
	private String expresstype;
	private String expresphone;
	private String expresname;
	private JSONArray products;
	private List<OrdersProductData> list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStoreid() {
		return storeid;
	}

	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getPricetotal() {
		return pricetotal;
	}

	public void setPricetotal(String pricetotal) {
		this.pricetotal = pricetotal;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getExpresstype() {
		return expresstype;
	}

	public void setExpresstype(String expresstype) {
		this.expresstype = expresstype;
	}

	public String getExpresphone() {
		return expresphone;
	}

	public void setExpresphone(String expresphone) {
		this.expresphone = expresphone;
	}

	public String getExpresname() {
		return expresname;
	}

	public void setExpresname(String expresname) {
		this.expresname = expresname;
	}

	public JSONArray getProducts() {
		return products;
	}

	public void setProducts(JSONArray products) {
		this.products = products;
	}

	public List<OrdersProductData> getList() {
		return list;
	}

	public void setList(List<OrdersProductData> list) {
		this.list = list;
	}
}
