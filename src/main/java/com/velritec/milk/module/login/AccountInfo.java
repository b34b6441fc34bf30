/*
 * Links one user to a phone number and Sina and Tencent weibo names, stored as a database row
 * keyed by the user id.
 */
package com.velritec.milk.module.login;

import com.velritec.milk.utils.dbutils.db.annotation.Id;
import com.velritec.milk.utils.dbutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

/**
 * The phone and weibo names bound to one user; the row key "_id" is the user id.
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The user id is the primary key in column _id, and NoAutoIncrement means the database does
	 * not assign it, so it must be set before saving.
	 */
	@Id(column = "_id")
	@NoAutoIncrement
	private int userid;
	/**
	 * A separate plain column with no relation to the key, and it defaults to 0.
	 */
	private int id;
	private String phone;
	private String sina;
	private String tencentWeibo;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getTencentWeibo() {
		return tencentWeibo;
	}

	public void setTencentWeibo(String tencentWeibo) {
		this.tencentWeibo = tencentWeibo;
	}
}
