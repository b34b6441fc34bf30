package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderPackageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Expose
	private Integer osid;
	
	// 订单ID
	@Expose
	private Integer osorderid;
	
	//配送时间组合
	@Expose
	private String ostime;
	
	/**
	 * Formatted into milk_order_item_num. Its digit count also sets the length of the red span in
	 * OrderMilkTimeAdapter.
	 */
	@Expose
	private Integer osnum;
	
	// 配送方式
	@Expose
	private Integer oscopy;
	
	//配送时间
	@Expose
	private List<OscotyTimes> oscotytimes;
	
	@Expose
	private Integer osonoff;

	/**
	 * @return the osid
	 */
	public Integer getOsid() {
		return osid;
	}

	/**
	 * @param osid the osid to set
	 */
	public void setOsid(Integer osid) {
		this.osid = osid;
	}

	/**
	 * @return the osorderid
	 */
	public Integer getOsorderid() {
		return osorderid;
	}

	/**
	 * @param osorderid the osorderid to set
	 */
	public void setOsorderid(Integer osorderid) {
		this.osorderid = osorderid;
	}

	/**
	 * @return the ostime
	 */
	public String getOstime() {
		return ostime;
	}

	/**
	 * @param ostime the ostime to set
	 */
	public void setOstime(String ostime) {
		this.ostime = ostime;
	}

	/**
	 * @return the osnum
	 */
	public Integer getOsnum() {
		return osnum;
	}

	/**
	 * @param osnum the osnum to set
	 */
	public void setOsnum(Integer osnum) {
		this.osnum = osnum;
	}

	/**
	 * @return the oscopy
	 */
	public Integer getOscopy() {
		return oscopy;
	}

	/**
	 * @param oscopy the oscopy to set
	 */
	public void setOscopy(Integer oscopy) {
		this.oscopy = oscopy;
	}

	/**
	 * @return the oscotytimes
	 */
	public List<OscotyTimes> getOscotytimes() {
		return oscotytimes;
	}

	/**
	 * @param oscotytimes the oscotytimes to set
	 */
	public void setOscotytimes(List<OscotyTimes> oscotytimes) {
		this.oscotytimes = oscotytimes;
	}

	/**
	 * @return the osonoff
	 */
	public Integer getOsonoff() {
		return osonoff;
	}

	/**
	 * @param osonoff the osonoff to set
	 */
	public void setOsonoff(Integer osonoff) {
		this.osonoff = osonoff;
	}
	
}
