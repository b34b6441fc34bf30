/*
 * Gson model of one milk kind offered by a station, nested in StationInfo.milkbrands. KindAdapter
 * shows its thumburl, varieties, price and remarks. price is a string shown as sent, with a yuan
 * sign in front.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class BrandInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String varietiesid;
	@Expose
	private String varieties;
	@Expose
	private String price;
	@Expose
	private String remarks;
	@Expose
	private String thumburl;
	/**
	 * The kind's packages, each a SetMealInfo shown by SetMealAdapter. The field is null when the
	 * response has no content key.
	 */
	@Expose
	private List<SetMealInfo> content;

	public String getVarietiesid() {
		return varietiesid;
	}

	public void setVarietiesid(String varietiesid) {
		this.varietiesid = varietiesid;
	}

	public String getVarieties() {
		return varieties;
	}

	public void setVarieties(String varieties) {
		this.varieties = varieties;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public List<SetMealInfo> getContent() {
		return content;
	}

	public void setContent(List<SetMealInfo> content) {
		this.content = content;
	}
}
