/*
 * Server reply whose data is one object that carries only a share url.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import java.io.Serializable;

public class _ShareResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Nested holder for data, and Serializable like its outer class.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
