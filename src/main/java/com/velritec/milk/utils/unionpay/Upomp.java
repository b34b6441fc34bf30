/*
 * XStream fills these fields from the upomp reply element by reflection; only the response
 * description can be read from outside.
 */
package com.velritec.milk.utils.unionpay;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 支付插件回传的 &lt;upomp&gt; 报文（XStream）
 */
@XStreamAlias("upomp")
public class Upomp {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String respCode;
	private String respDesc;

	public String getRespDesc() {
		return respDesc;
	}
}
