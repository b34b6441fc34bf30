/*
 * Gson-mapped package offer: pid identifies it, pcontent is the text _ChooseSetActivity shows, and
 * the rest hold onsale and three bottle counts as the server sent them.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class SetMealInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every number here is a boxed Integer, so a missing key gives null and unboxing it throws;
	 * _ChooseSetActivity passes pid on still boxed.
	 */
	@Expose
	private Integer pid;
	@Expose
	private String pcontent;
	@Expose
	private String onsale;
	@Expose
	private Integer milknum;
	/**
	 * milknum, milkbottles and totalbottles each come from their own key; this class computes no
	 * relation among them.
	 */
	@Expose
	private Integer milkbottles;
	@Expose
	private Integer totalbottles;

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public String getOnsale() {
		return onsale;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public Integer getMilknum() {
		return milknum;
	}

	public void setMilknum(Integer milknum) {
		this.milknum = milknum;
	}

	public Integer getMilkbottles() {
		return milkbottles;
	}

	public void setMilkbottles(Integer milkbottles) {
		this.milkbottles = milkbottles;
	}

	public Integer getTotalbottles() {
		return totalbottles;
	}

	public void setTotalbottles(Integer totalbottles) {
		this.totalbottles = totalbottles;
	}
}
