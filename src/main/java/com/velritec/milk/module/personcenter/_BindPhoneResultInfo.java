/*
 * Gson response carrying the phone as a top-level field next to the SimpleResultInfo status, not
 * nested under data.
 */
package com.velritec.milk.module.personcenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;

public class _BindPhoneResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
