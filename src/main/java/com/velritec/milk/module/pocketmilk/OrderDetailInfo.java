/*
 * Gson-mapped detail of one order: what was ordered and when, the station and station user, counts
 * and prices, the recipient, and the list of deliveries. _OrderDetaiResultlInfo carries it as its
 * data. Every field is boxed or a string, so any key the reply leaves out reads back as null
 * rather than a default.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class OrderDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String actTitle;
	@Expose
	private String brand;
	@Expose
	private String varieties;
	@Expose
	private String content;
	@Expose
	private String crtime;
	/**
	 * Integer, not int: null when absent, and unboxing it then throws NullPointerException.
	 */
	@Expose
	private Integer milkstationid;
	@Expose
	private String station;
	@Expose
	private String stationUserName;
	@Expose
	private String stationUserPic;
	@Expose
	private String xmppsid;
	/**
	 * num and packagesNum are read from separate keys; neither is derived from the packages list
	 * in this class.
	 */
	@Expose
	private Integer num;
	@Expose
	private Integer packagesNum;
	/**
	 * Prices arrive as strings, so totalPrice is taken as sent and not computed from price and num
	 * here; parse both before doing arithmetic.
	 */
	@Expose
	private String price;
	@Expose
	private String totalPrice;
	@Expose
	private String receiveuser;
	@Expose
	private String receivephone;
	@Expose
	private String receiveaddress;
	/**
	 * This is the element type DeleteAdapter lists, so this list can back that adapter together
	 * with a CheckBoxState list of equal length.
	 */
	@Expose
	private List<OrderPackageInfo> packages;

	public String getActTitle() {
		return actTitle;
	}

	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getVarieties() {
		return varieties;
	}

	public void setVarieties(String varieties) {
		this.varieties = varieties;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public Integer getMilkstationid() {
		return milkstationid;
	}

	public void setMilkstationid(Integer milkstationid) {
		this.milkstationid = milkstationid;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getStationUserName() {
		return stationUserName;
	}

	public void setStationUserName(String stationUserName) {
		this.stationUserName = stationUserName;
	}

	public String getStationUserPic() {
		return stationUserPic;
	}

	public void setStationUserPic(String stationUserPic) {
		this.stationUserPic = stationUserPic;
	}

	public String getXmppsid() {
		return xmppsid;
	}

	public void setXmppsid(String xmppsid) {
		this.xmppsid = xmppsid;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getPackagesNum() {
		return packagesNum;
	}

	public void setPackagesNum(Integer packagesNum) {
		this.packagesNum = packagesNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getReceiveuser() {
		return receiveuser;
	}

	public void setReceiveuser(String receiveuser) {
		this.receiveuser = receiveuser;
	}

	public String getReceivephone() {
		return receivephone;
	}

	public void setReceivephone(String receivephone) {
		this.receivephone = receivephone;
	}

	public String getReceiveaddress() {
		return receiveaddress;
	}

	public void setReceiveaddress(String receiveaddress) {
		this.receiveaddress = receiveaddress;
	}

	public List<OrderPackageInfo> getPackages() {
		return packages;
	}

	public void setPackages(List<OrderPackageInfo> packages) {
		this.packages = packages;
	}
}
