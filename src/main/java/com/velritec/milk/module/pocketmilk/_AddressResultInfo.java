/*
 * Reply wrapper whose data is the list of AddressInfo entries that AddressAdapter binds; data is
 * null when the reply has no data key.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _AddressResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AddressInfo> data;

	public List<AddressInfo> getData() {
		return data;
	}

	public void setData(List<AddressInfo> data) {
		this.data = data;
	}
}
