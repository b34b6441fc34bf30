/*
 * A plain bean for one user's stored password record, which DbUtils writes to a table and reads
 * back by reflection.
 */
package com.velritec.milk.module.splash;

import com.velritec.milk.utils.dbutils.db.annotation.Id;
import com.velritec.milk.utils.dbutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

/**
 * The saved password of one user, in three encrypted parts; the row key "_id" is the user id.
 */
public class PasswordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "_id")
	@NoAutoIncrement
	private int userid;
	private String a;
	private String b;
	private String c;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}
}
