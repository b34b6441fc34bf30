/*
 * Gson model of one account entry listed by BudgetAdapter, which shows picture, userName, money
 * and crtime2. money and both times are strings kept as sent. endtime and userPhone are carried
 * but not shown.
 */
package com.velritec.milk.module.personcenter.paycenter;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class BudgetContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * type and status are primitive ints, so a missing value reads as 0 and cannot be told apart
	 * from a real 0. Their codes are not interpreted here.
	 */
	@Expose
	private int type;
	@Expose
	private int status;
	@Expose
	private String money;
	@Expose
	private String crtime2;
	@Expose
	private String endtime;
	@Expose
	private String userName;
	@Expose
	private String userPhone;
	@Expose
	private String picture;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCrtime2() {
		return crtime2;
	}

	public void setCrtime2(String crtime2) {
		this.crtime2 = crtime2;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
