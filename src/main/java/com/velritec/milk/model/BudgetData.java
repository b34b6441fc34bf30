/*
 * Holds the add and sub strings, the raw orders JSONArray and a parsed mList. The setters do not
 * keep orders and mList in step; whoever fills one must fill the other.
 */
package com.velritec.milk.model;

import java.util.List;
import org.json.JSONArray;

public class BudgetData {
	private String add;
	private String sub;
	private JSONArray orders;
	private List<BudgetContentData> mList;

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public JSONArray getOrders() {
		return orders;
	}

	public void setOrders(JSONArray orders) {
		this.orders = orders;
	}

	public List<BudgetContentData> getmList() {
		return mList;
	}

	public void setmList(List<BudgetContentData> mList) {
		this.mList = mList;
	}
}
