/*
 * A flat Serializable menu entry holding the same id, pid, title and content strings that the XML
 * menu item and subitem classes carry.
 */
package com.velritec.milk.module.affair;

import java.io.Serializable;

public class TypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All four values are plain strings, and none is parsed or checked here.
	 */
	private String id;
	private String pid;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
