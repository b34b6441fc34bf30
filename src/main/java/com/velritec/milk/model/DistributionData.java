/*
 * Mutable holder that pairs three top-level text values with an unparsed org.json array and a list
 * of DisListData rows; nothing links them, so callers keep them consistent themselves.
 */
package com.velritec.milk.model;

import java.util.List;
import org.json.JSONArray;

public class DistributionData {
	private String type;
	private String freight;
	private String delivery;
	/**
	 * Held as a raw JSONArray, so entries must be read by index and cast by whoever uses it.
	 */
	private JSONArray express;
	private List<DisListData> listData;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public JSONArray getExpress() {
		return express;
	}

	public void setExpress(JSONArray express) {
		this.express = express;
	}

	public List<DisListData> getListData() {
		return listData;
	}

	public void setListData(List<DisListData> listData) {
		this.listData = listData;
	}
}
