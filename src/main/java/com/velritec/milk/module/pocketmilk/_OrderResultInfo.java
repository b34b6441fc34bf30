/*
 * Reply wrapper whose data is an _OrderDataInfo, which in turn holds the order list and the
 * totalmilk count.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _OrderResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private _OrderDataInfo data;

	public _OrderDataInfo getData() {
		return data;
	}

	public void setData(_OrderDataInfo data) {
		this.data = data;
	}
}
