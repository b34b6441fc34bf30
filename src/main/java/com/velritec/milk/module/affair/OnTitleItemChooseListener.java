/*
 * Callback taking the index of the chosen title-bar tab.
 */
package com.velritec.milk.module.affair;

/**
 * 选择TitleBar中item 时的回调函数
 */
interface OnTitleItemChooseListener {

	void OnTitleItemChoose(int item);
}
