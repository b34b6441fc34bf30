/*
 * Callback reporting a selected menu item index plus two string values.
 */
package com.velritec.milk.module.affair;

/**
 * 菜单选择回调接口
 */
public interface OnMenuSelectListener {
	void onMenuSelected(int menuItem, String isChaneleSelect, String caterBgry);
}
