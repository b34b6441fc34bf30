/*
 * Video listing data as Gson reads it: a title, a time kept as text, and a watch count.
 */
package com.velritec.milk.module.affair;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class VedioInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String title;
	@Expose
	private String time;
	/**
	 * A primitive int, so a reply that omits it leaves 0 rather than null.
	 */
	@Expose
	private int watchNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getWatchNum() {
		return watchNum;
	}

	public void setWatchNum(int watchNum) {
		this.watchNum = watchNum;
	}
}
