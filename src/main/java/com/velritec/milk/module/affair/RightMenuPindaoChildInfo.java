/*
 * Serializable value holder for one child channel: picture, name, two identifiers and a selected
 * flag. The adapter reads these when it binds a child row and writes the flag when the row is
 * tapped.
 */
package com.velritec.milk.module.affair;

import java.io.Serializable;

/**
 * 右滑菜单 频道 子频道的 JavaBean
 */
public class RightMenuPindaoChildInfo implements  Serializable {
	
	/**
	 * A fixed value, so the serialized form's version id does not depend on a computed default.
	 */
	private static final long serialVersionUID = 1L;
	private String ChildPic;// 图片
	private String ChildName;// 子节目名称
	/**
	 * Starts false, so a new child appears unselected.
	 */
	private boolean isSelected;
	private String ChildPid;//子节目PID
	private String ChildId;//子节目ID
	
	
	public String getChildPic() {
		return ChildPic;
	}
	public void setChildPic(String childPic) {
		ChildPic = childPic;
	}
	
	public String getChildName() {
		return ChildName;
	}
	public void setChildName(String childName) {
		ChildName = childName;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getChildPid() {
		return ChildPid;
	}
	public void setChildPid(String childPid) {
		ChildPid = childPid;
	}
	public String getChildId() {
		return ChildId;
	}
	public void setChildId(String childId) {
		ChildId = childId;
	}
	
	
}
