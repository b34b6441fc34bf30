/*
 * Reply wrapper that reuses ConfigInfo.Data, so its lists parse with exactly the same field names
 * as the configuration reply.
 */
package com.velritec.milk.module.pocketmilk;

import com.google.gson.annotations.Expose;
import com.velritec.milk.base.SimpleResultInfo;
import com.velritec.milk.module.splash.ConfigInfo;

/** 省市区列表的回复：data 与 sys/config.spr 的同形（privince, city, area）。 */
public class _PCDResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * types is also a field of ConfigInfo.Data and stays null when this reply does not send it.
	 */
	@Expose
	private ConfigInfo.Data data;

	public ConfigInfo.Data getData() {
		return data;
	}

	public void setData(ConfigInfo.Data data) {
		this.data = data;
	}
}
