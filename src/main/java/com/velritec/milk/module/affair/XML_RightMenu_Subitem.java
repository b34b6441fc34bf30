/*
 * One subitem element of the right-menu XML, whose id, pid and content are all read from
 * attributes.
 */
package com.velritec.milk.module.affair;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class XML_RightMenu_Subitem {
	/**
	 * Attribute values stay strings, and nothing here converts them to numbers.
	 */
	@XStreamAsAttribute
	private String id;
	@XStreamAsAttribute
	private String pid;
	@XStreamAsAttribute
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
