/*
 * Server reply whose data is a list of ProductInfo, used for product lists.
 */
package com.velritec.milk.module.healthcommunity;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _ProductResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<ProductInfo> data;

	public List<ProductInfo> getData() {
		return data;
	}

	public void setData(List<ProductInfo> data) {
		this.data = data;
	}
}
