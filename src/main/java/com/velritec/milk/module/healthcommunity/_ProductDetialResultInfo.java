/*
 * Server reply whose data is a single ProductInfo, used for one product's detail.
 */
package com.velritec.milk.module.healthcommunity;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _ProductDetialResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private ProductInfo data;

	public ProductInfo getData() {
		return data;
	}

	public void setData(ProductInfo data) {
		this.data = data;
	}
}
