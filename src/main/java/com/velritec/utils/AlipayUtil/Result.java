/*
 * Splits the string returned by the Alipay payment into its resultStatus, memo and result parts
 * once, at construction. The getters then return the stored parts. getResult falls back to a fixed
 * message for each status code when memo is empty.
 */
package com.velritec.utils.AlipayUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回串 resultStatus={…};memo={…};result={…} 的解析；null 串得到空值
 */
public class Result {
	private String raw;
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String raw) {
		this.raw = raw;
		resultStatus = part("resultStatus");
		memo = part("memo");
		result = part("result");
	}

	private String part(String key) {
		if (raw == null) {
			return "";
		}
		// The lazy group stops at the first closing brace that is followed by a semicolon or the
		// end of the string. For example, resultStatus={9000};memo={};result={x} gives 9000, an
		// empty memo and x. A missing key gives an empty string.
		Matcher m = Pattern.compile(key + "=\\{(.*?)\\}(;|$)").matcher(raw);
		return m.find() ? m.group(1) : "";
	}

	/** "9000" 为支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 支付宝给出的说明，没有时按状态码说明 */
	public String getResult() {
		if (memo.length() > 0) {
			return memo;
		}
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return "支付失败";
	}

	/** result 部分（支付成功时为带签名的订单串），提交给服务器 */
	public String getResultStr() {
		return result;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null raw string into the text "null".
		return String.valueOf(raw);
	}
}
