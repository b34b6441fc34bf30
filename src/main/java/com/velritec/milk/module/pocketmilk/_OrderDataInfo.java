/*
 * Payload of _OrderResultInfo: the OrderInfo list and a single totalmilk count, both kept as sent.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

public class _OrderDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<OrderInfo> content;
	/**
	 * Boxed, so null if absent; it is read as sent and never summed from content here.
	 */
	@Expose
	private Integer totalmilk;

	public List<OrderInfo> getContent() {
		return content;
	}

	public void setContent(List<OrderInfo> content) {
		this.content = content;
	}

	public Integer getTotalmilk() {
		return totalmilk;
	}

	public void setTotalmilk(Integer totalmilk) {
		this.totalmilk = totalmilk;
	}
}
