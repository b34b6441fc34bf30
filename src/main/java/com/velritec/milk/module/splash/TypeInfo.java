package com.velritec.milk.module.splash;

import com.google.gson.annotations.Expose;
import com.velritec.milk.utils.dbutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;
import java.util.List;

public class TypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@NoAutoIncrement
	@Expose
	private int id;
	@Expose
	private List<ChildInfo> child;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ChildInfo> getChild() {
		return child;
	}

	public void setChild(List<ChildInfo> child) {
		this.child = child;
	}
}
