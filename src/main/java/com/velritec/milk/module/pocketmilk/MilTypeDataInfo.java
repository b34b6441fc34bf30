/*
 * Gson-mapped milk variety: vid and vname identify it, vprice is its unit price and packages holds
 * the SetMealInfo offers under it. _ChooseMilkKindActivity labels entries of this type.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class MilTypeDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private int vid;
	@Expose
	private String vname;
	/**
	 * Boxed Float, so it stays null when the reply omits it; string concatenation then prints
	 * null, and unboxing throws.
	 */
	@Expose
	private Float vprice;
	@Expose
	private List<SetMealInfo> packages;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public Float getVprice() {
		return vprice;
	}

	public void setVprice(Float vprice) {
		this.vprice = vprice;
	}

	public List<SetMealInfo> getPackages() {
		return packages;
	}

	public void setPackages(List<SetMealInfo> packages) {
		this.packages = packages;
	}
}
