/*
 * The signed-in user's profile as Gson reads it: an id and token, chat id, name, phone, pictures,
 * sex, place codes, balance, counters and follow state.
 */
package com.velritec.milk.module.login;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private int id;
	/**
	 * Held as a plain string, with no format checked here.
	 */
	@Expose
	private String token;
	@Expose
	private String xmppid;
	@Expose
	private String name;
	@Expose
	private String phone;
	@Expose
	private String picture;
	@Expose
	private String bgimage;
	/**
	 * A primitive int, so it reads 0 when absent; its codes are not defined in this class.
	 */
	@Expose
	private int sex;
	@Expose
	private String procity;
	@Expose
	private String pcode;
	@Expose
	private String ccode;
	@Expose
	private String cid;
	/**
	 * The balance is kept as text, so no number parsing or rounding happens here.
	 */
	@Expose
	private String balance;
	/**
	 * This counter and the ones after it are primitives that read 0 when the reply omits them.
	 */
	@Expose
	private int attentions;
	@Expose
	private int fans;
	@Expose
	private int collecteds;
	@Expose
	private int industrys;
	@Expose
	private int havaOrder;
	/**
	 * The only nullable number in the class, so null means the reply left it out.
	 */
	@Expose
	private Integer attstatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getXmppid() {
		return xmppid;
	}

	public void setXmppid(String xmppid) {
		this.xmppid = xmppid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProcity() {
		return procity;
	}

	public void setProcity(String procity) {
		this.procity = procity;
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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getAttentions() {
		return attentions;
	}

	public void setAttentions(int attentions) {
		this.attentions = attentions;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getCollecteds() {
		return collecteds;
	}

	public void setCollecteds(int collecteds) {
		this.collecteds = collecteds;
	}

	public int getIndustrys() {
		return industrys;
	}

	public void setIndustrys(int industrys) {
		this.industrys = industrys;
	}

	public int getHavaOrder() {
		return havaOrder;
	}

	public void setHavaOrder(int havaOrder) {
		this.havaOrder = havaOrder;
	}

	public Integer getAttstatus() {
		return attstatus;
	}

	public void setAttstatus(Integer attstatus) {
		this.attstatus = attstatus;
	}
}
