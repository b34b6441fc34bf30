/*
 * Gson response holding one user's profile as a UserInfo in data, next to the SimpleResultInfo
 * status fields. data stays null if absent.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.login.UserInfo;

public class _FriendDataResutlInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
