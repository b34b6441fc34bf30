/*
 * Mutable holder of four text values with no logic; every field stays null until its setter runs,
 * and DistributionData groups a list of these.
 */
package com.velritec.milk.model;

public class DisListData {
	private String type;
	private String freight;
	private String delivery;
	/**
	 * A String here, unlike the int storeid in MyOrdersData, so matching the two needs a
	 * conversion.
	 */
	private String storeid;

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

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
}
