/*
 * Builds UnionPay request XML from signed order data.
 */
package com.velritec.milk.utils.unionpay;

/**
 * 
 *         用于返回Xml报文
 * 
 */
public class XmlDefinition {
	/**
	 * Only args 3 produces XML, a LanchPay request. Any other value returns null. Values are
	 * concatenated into the XML directly.
	 */
	public static String ReturnXml(String sign, int args, UnionDataInfo_bak data) {
		String xml = null;
		switch (args) {
		case 3:
			xml = "<?xml version='1.0' encoding='UTF-8' ?>"
					+ "<upomp  application='LanchPay.Req' version='1.0.0' >" + "<merchantId>" + data.getMerchantId() + "</merchantId>"
					+ "<merchantOrderId>" + data.getMerchantOrderId() + "</merchantOrderId>" + "<merchantOrderTime>" + data.getMerchantOrderTime() + "</merchantOrderTime>"
					+ "<merchantOrderAmt>" + data.getMerchantOrderAmt() + "</merchantOrderAmt>" + "<sign>" + sign + "</sign>" + "</upomp>";
			break;
		}
		return xml;
	}
}
