/*
 * Gson-mapped category whose id and name come from the server, with a parent type id set on the
 * client.
 */
package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import com.velritec.milk.utils.dbutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

/**
 * A category; id is the server's, pid the id of the type it is nested under.
 */
public class ChildInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@NoAutoIncrement
	@Expose
	private int id;
	@Expose
	private String name;
	private int pid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
