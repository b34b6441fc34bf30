/*
 * Holds one row of the income and expense list. BudgetAdapter shows name, crtime and money.
 */
package com.velritec.milk.model;

public class BudgetContentData {
	private int id;
	private String crtime;
	private String userid;
	/**
	 * Kept as a string, and shown exactly as received after a yuan sign.
	 */
	private String money;
	private String name;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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
