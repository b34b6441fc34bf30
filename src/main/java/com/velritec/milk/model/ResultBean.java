/*
 * Reads only the status part of a reply; its fields have no setters, so only reflection-based
 * deserialization can fill them.
 */
package com.velritec.milk.model;

/**
 * 接口返回的结果：{"result":{"code":"200","detail":"…"},"data":…}
 */
public class ResultBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String code;
		private String detail;

		public String getCode() {
			return code;
		}

		public String getDetail() {
			return detail;
		}
	}
}
