package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PacketsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// packetid : 套餐编号，
	@Expose 
	private Integer packetid;
	
	//   onsale : 是否可以购买，
	@Expose 
	private String onsale; 
	
	// milknum : 几个月送奶，
	@Expose 
	private Integer milknum;
	
	//totalprice : 金额，
	@Expose 
	private String totalprice;
	
	// milkbottles : 每次配送奶个数
	@Expose 
	private Integer milkbottles;

	/**
	 * @return the packetid
	 */
	public Integer getPacketid() {
		return packetid;
	}

	/**
	 * @param packetid the packetid to set
	 */
	public void setPacketid(Integer packetid) {
		this.packetid = packetid;
	}

	/**
	 * @return the onsale
	 */
	public String getOnsale() {
		return onsale;
	}

	/**
	 * @param onsale the onsale to set
	 */
	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	/**
	 * @return the milknum
	 */
	public Integer getMilknum() {
		return milknum;
	}

	/**
	 * @param milknum the milknum to set
	 */
	public void setMilknum(Integer milknum) {
		this.milknum = milknum;
	}

	/**
	 * @return the totalprice
	 */
	public String getTotalprice() {
		return totalprice;
	}

	/**
	 * @param totalprice the totalprice to set
	 */
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	/**
	 * @return the milkbottles
	 */
	public Integer getMilkbottles() {
		return milkbottles;
	}

	/**
	 * @param milkbottles the milkbottles to set
	 */
	public void setMilkbottles(Integer milkbottles) {
		this.milkbottles = milkbottles;
	}


}
