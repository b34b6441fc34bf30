/*
 * Holds one order's details: contact, address, type, paytype, remark, order number, time, the
 * e-fields, status, the two price strings, the store, an int amount and its products.
 */
package com.velritec.milk.model;

import java.util.List;
import org.json.JSONArray;

public class DetailOrderData {
	private String id;
	private String name;
	private String phone;
	private String address;
	private String type;
	private String paytype;
	private String remark;
	private String orderno;
	private String crtime;
	private String ename;
	private String ephone;
	private String status;
	private String eprice;
	private String tprice;
	/**
	 * storeid is an int while id is a string, so callers must convert when passing them on as
	 * extras.
	 */
	private int storeid;
	private String storename;
	private int amount;
	/**
	 * The raw products array and the parsed list are separate fields. setProducts does not fill
	 * list, so code that reads getList must set it itself.
	 */
	private JSONArray products;
	private List<OrdersProductData> list;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getEphone() {
		return ephone;
	}

	public void setEphone(String ephone) {
		this.ephone = ephone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEprice() {
		return eprice;
	}

	public void setEprice(String eprice) {
		this.eprice = eprice;
	}

	public String getTprice() {
		return tprice;
	}

	public void setTprice(String tprice) {
		this.tprice = tprice;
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

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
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
