/*
 * Gson response for the account list. data carries the BudgetContentInfo entries that
 * BudgetAdapter shows, plus income and expend totals as strings. The totals are kept as sent;
 * nothing here sums content to check them.
 */
package com.velritec.milk.module.personcenter.paycenter;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.io.Serializable;
import java.util.List;

public class _BudgeResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Declared static so Gson can create it without an outer instance. content is null if the key
	 * is absent.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private List<BudgetContentInfo> content;
		@Expose
		private String income;
		@Expose
		private String expend;

		public List<BudgetContentInfo> getContent() {
			return content;
		}

		public void setContent(List<BudgetContentInfo> content) {
			this.content = content;
		}

		public String getIncome() {
			return income;
		}

		public void setIncome(String income) {
			this.income = income;
		}

		public String getExpend() {
			return expend;
		}

		public void setExpend(String expend) {
			this.expend = expend;
		}
	}
}
