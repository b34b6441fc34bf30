/*
 * Root of the right-menu XML as XStream maps it, holding the list of top-level item elements.
 */
package com.velritec.milk.module.affair;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

/**
 * assets/right_menu1.xml: <menu><item id pid title><subitem id pid content/>...</item>...</menu>.
 */
@XStreamAlias("menu")
public class XML_RightMenuInfo {
	/**
	 * Implicit collection, so the item elements sit directly under menu with no wrapper element
	 * around them.
	 */
	@XStreamImplicit(itemFieldName = "item")
	private List<XML_RightMenu_Item> item;

	public List<XML_RightMenu_Item> getItem() {
		return item;
	}

	public void setItem(List<XML_RightMenu_Item> item) {
		this.item = item;
	}
}
