/*
 * Gson response whose data is a list of MessageInfo beside the inherited SimpleResultInfo status.
 * data stays null if the key is missing.
 */
package com.velritec.milk.module.message;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.util.List;

public class _MessageResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<MessageInfo> data;

	public List<MessageInfo> getData() {
		return data;
	}

	public void setData(List<MessageInfo> data) {
		this.data = data;
	}
}
