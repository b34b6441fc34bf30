/*
 * One address-book phone entry built by ContactUtil. It holds the contact id, the display name,
 * the phone without spaces, dashes or a +86 prefix, and the upper-cased sort key. ContactUtil
 * never sets status or attstatus, so both stay 0 until a caller fills them.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String disPlayName;
	private String phone;
	private String pinyin;
	private int status;
	private int attstatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDisPlayName() {
		return disPlayName;
	}

	public void setDisPlayName(String disPlayName) {
		this.disPlayName = disPlayName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAttstatus() {
		return attstatus;
	}

	public void setAttstatus(int attstatus) {
		this.attstatus = attstatus;
	}
}
