/*
 * Gson response whose data is a list of UserInfo profiles, beside the inherited SimpleResultInfo
 * status. A missing key leaves it null.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.login.UserInfo;
import java.util.List;

public class _SearchUserResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<UserInfo> data;

	public List<UserInfo> getData() {
		return data;
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}
}
