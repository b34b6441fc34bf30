/*
 * Holds one set-meal offer as Gson fields: stock state, number, packet id, milk count, total price
 * and bottle count. Every field carries @Expose, so a Gson built to skip fields without that
 * annotation still reads and writes them all.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SetMealInfo implements Serializable{
	/**
	 * Serializable with a fixed version id, so it can be passed inside a Bundle as the fragment
	 * does with StationInfo.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String onsale;//是否有货
	@Expose
	private String number;//套餐编号
	@Expose
	private Integer packetid;
	@Expose
	private Integer milknum;
	@Expose
	private String totalprice;//价格
	@Expose
	private Integer milkbottles;//奶瓶数
	
	public String getOnsale() {
		return onsale;
	}
	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Integer getPacketid() {
		return packetid;
	}
	public void setPacketid(Integer packetid) {
		this.packetid = packetid;
	}
	public Integer getMilknum() {
		return milknum;
	}
	public void setMilknum(Integer milknum) {
		this.milknum = milknum;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public Integer getMilkbottles() {
		return milkbottles;
	}
	public void setMilkbottles(Integer milkbottles) {
		this.milkbottles = milkbottles;
	}
	
}
