/*
 * Gson response listing WeiboUserInTransuerInfo entries in data next to the SimpleResultInfo
 * status. data stays null when the key is missing.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _WeiboUserInTransuerResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<WeiboUserInTransuerInfo> data;

	public List<WeiboUserInTransuerInfo> getData() {
		return data;
	}

	public void setData(List<WeiboUserInTransuerInfo> data) {
		this.data = data;
	}
}
