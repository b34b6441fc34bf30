/*
 * Mutable, Serializable holder for one user record: int ids and flags plus text profile values,
 * all set and read through plain accessors with no checks.
 */
package com.velritec.milk.model;

import java.io.Serializable;

public class UserDataBean implements Serializable {
	/**
	 * A fixed serialVersionUID lets a copy serialized earlier still deserialize after recompiling,
	 * as long as the field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * token is text with no expiry or format logic here, and is null until set.
	 */
	private String token;
	private int id;
	/**
	 * type and status are bare ints with no named constants; both default to 0, which cannot be
	 * told apart from an explicit 0.
	 */
	private int type;
	private int status;
	private String nickname;
	private String account;
	private String password;
	private String phone;
	private String email;
	private String qq;
	/**
	 * crtime and uptime are plain text; nothing here parses or orders them, so comparing them as
	 * strings works only if both share a fixed-width format.
	 */
	private String crtime;
	private String city;
	private String uptime;
	private String headimgurl;
	private String weixin;
	private String sex;
	private String cardid;
	/**
	 * cartsize is text, so arithmetic on it needs parsing first; in Java, "2" + 1 yields "21", not
	 * 3.
	 */
	private String cartsize;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getCartsize() {
		return cartsize;
	}

	public void setCartsize(String cartsize) {
		this.cartsize = cartsize;
	}
}
