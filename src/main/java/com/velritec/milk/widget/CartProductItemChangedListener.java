/*
 * Quantity changes give a group and child position; check changes give one position.
 */
package com.velritec.milk.widget;

/**
 * 购物车商品的数量或勾选改变时回调
 */
public interface CartProductItemChangedListener {

	void itemNumChanged(int groupPosition, int childPosition, int num);

	void itemCheckChanged(int position, boolean isCheck);
}
