/*
 * One item element of the right-menu XML: id, pid and title come from attributes, and the nested
 * subitem elements become a list.
 */
package com.velritec.milk.module.affair;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class XML_RightMenu_Item {
	/**
	 * Read from attributes of the item element, not from child elements; the same holds for pid
	 * and title.
	 */
	@XStreamAsAttribute
	private String id;
	@XStreamAsAttribute
	private String pid;
	@XStreamAsAttribute
	private String title;
	/**
	 * Each subitem child becomes one entry, kept in the order it appears in the document.
	 */
	@XStreamImplicit(itemFieldName = "subitem")
	private List<XML_RightMenu_Subitem> subitem;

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

	public List<XML_RightMenu_Subitem> getSubitem() {
		return subitem;
	}

	public void setSubitem(List<XML_RightMenu_Subitem> subitem) {
		this.subitem = subitem;
	}
}
