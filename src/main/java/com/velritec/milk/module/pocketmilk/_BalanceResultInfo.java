/*
 * Reply wrapper whose data holds only a balance string. It has the same shape as
 * _UnionSucceedResultInfo, but the two Data classes are distinct types and cannot be swapped for
 * each other.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.io.Serializable;

public class _BalanceResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Stays the string as sent; parse it before comparing or adding amounts.
		 */
		@Expose
		private String balance;

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}
	}
}
