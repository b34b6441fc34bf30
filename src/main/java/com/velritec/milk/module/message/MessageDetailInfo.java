/*
 * One message entry as Gson reads it. It has fields for a fan or review id, the sender's name and
 * picture, content, time and follow state, and also a quantity, a price and the receiver's name,
 * phone, area and address.
 */
package com.velritec.milk.module.message;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class MessageDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * fansid and reviewid are nullable Integers, so whichever one the reply omits stays null.
	 */
	@Expose
	private Integer fansid;
	@Expose
	private Integer reviewid;
	@Expose
	private String userName;
	@Expose
	private String userPicture;
	@Expose
	private String content;
	@Expose
	private String crtime;
	/**
	 * A nullable Integer, so null means the reply left it out.
	 */
	@Expose
	private Integer attstatus;
	/**
	 * A primitive int, so it reads 0 when the reply omits it.
	 */
	@Expose
	private int num;
	/**
	 * The price is kept as text, so no number parsing or rounding happens here.
	 */
	@Expose
	private String price;
	/**
	 * The four received_ fields are plain strings named in the server's snake case, and each is
	 * null when absent.
	 */
	@Expose
	private String received_person;
	@Expose
	private String received_phone;
	@Expose
	private String received_area;
	@Expose
	private String received_address;

	public Integer getFansid() {
		return fansid;
	}

	public void setFansid(Integer fansid) {
		this.fansid = fansid;
	}

	public Integer getReviewid() {
		return reviewid;
	}

	public void setReviewid(Integer reviewid) {
		this.reviewid = reviewid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPicture() {
		return userPicture;
	}

	public void setUserPicture(String userPicture) {
		this.userPicture = userPicture;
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

	public Integer getAttstatus() {
		return attstatus;
	}

	public void setAttstatus(Integer attstatus) {
		this.attstatus = attstatus;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReceived_person() {
		return received_person;
	}

	public void setReceived_person(String received_person) {
		this.received_person = received_person;
	}

	public String getReceived_phone() {
		return received_phone;
	}

	public void setReceived_phone(String received_phone) {
		this.received_phone = received_phone;
	}

	public String getReceived_area() {
		return received_area;
	}

	public void setReceived_area(String received_area) {
		this.received_area = received_area;
	}

	public String getReceived_address() {
		return received_address;
	}

	public void setReceived_address(String received_address) {
		this.received_address = received_address;
	}
}
