/*
 * Gson model of one milk station. It serves as a list entry in _MilkStationResultInfo and as the
 * single record in _StationDetailInfo. MilkStationAdapter shows its thumburl, stationName, address
 * and phone. The ids are boxed Integers, so a missing value stays null instead of becoming 0.
 */
package com.velritec.milk.module.milkstation;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class StationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private Integer stationid;
	@Expose
	private String stationName;
	/**
	 * brandid and brand arrive as separate fields, and nothing here keeps them consistent with
	 * each other.
	 */
	@Expose
	private Integer brandid;
	@Expose
	private String brand;
	/**
	 * pcode, ccode and acode are kept as the strings sent and are not interpreted here.
	 */
	@Expose
	private String pcode;
	@Expose
	private String ccode;
	@Expose
	private String acode;
	@Expose
	private String address;
	@Expose
	private String phone;
	@Expose
	private String servicearea;
	@Expose
	private String signature;
	@Expose
	private String thumburl;
	@Expose
	private String url;
	/**
	 * The kinds this station sells, each a BrandInfo listed by KindAdapter. The field is null when
	 * the response has no milkbrands key.
	 */
	@Expose
	private List<BrandInfo> milkbrands;

	public Integer getStationid() {
		return stationid;
	}

	public void setStationid(Integer stationid) {
		this.stationid = stationid;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Integer getBrandid() {
		return brandid;
	}

	public void setBrandid(Integer brandid) {
		this.brandid = brandid;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getServicearea() {
		return servicearea;
	}

	public void setServicearea(String servicearea) {
		this.servicearea = servicearea;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<BrandInfo> getMilkbrands() {
		return milkbrands;
	}

	public void setMilkbrands(List<BrandInfo> milkbrands) {
		this.milkbrands = milkbrands;
	}
}
