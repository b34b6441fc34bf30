/*
 * Plain bean holding four string fields of a payment order: merchant number, order number, order
 * time and amount, each read and written through its own getter and setter without any checks.
 */
package com.velritec.milk.utils.unionpay;

/**
 * 银联下单报文（XmlDefinition.ReturnXml）的商户号、订单号、下单时间、金额
 */
public class UnionDataInfo_bak {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	/**
	 * The amount is held as text, so no format or range is enforced here.
	 */
	private String merchantOrderAmt;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}
}
