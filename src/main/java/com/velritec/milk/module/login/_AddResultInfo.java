/*
 * Server reply whose data is a single AddInfo, whereas the affair package's class of the same name
 * carries a list.
 */
package com.velritec.milk.module.login;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.affair.AddInfo;

public class _AddResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private AddInfo data;

	public AddInfo getData() {
		return data;
	}

	public void setData(AddInfo data) {
		this.data = data;
	}
}
