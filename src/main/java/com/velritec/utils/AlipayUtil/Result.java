package com.velritec.utils.AlipayUtil;

/**
 * The answer of an Alipay payment, "resultStatus={9000};memo={...};result={...}" ("9000" = paid).
 */
public class Result {
	private String resultStr;
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		resultStr = rawResult;
		resultStatus = value(rawResult, "resultStatus");
		memo = value(rawResult, "memo");
		result = value(rawResult, "result");
	}

	private static String value(String raw, String key) {
		if (raw == null) {
			return "";
		}
		for (String part : raw.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}

	public String getResultStr() {
		return resultStr;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
