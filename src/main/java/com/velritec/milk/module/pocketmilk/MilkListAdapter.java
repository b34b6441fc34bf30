/*
 * Binds each OrderInfo to Android's two-line list row, with the brand on the first line and the
 * variety on the second; it sets no click listeners of its own.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * Milk orders: brand, then variety; a tap goes to the OnItemClickListener.
 */
public class MilkListAdapter extends ListDataAdapter<OrderInfo> {

	public MilkListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	protected View bindView(OrderInfo item, int position, View row) {
		setText(row, android.R.id.text1, item.getBrand());
		setText(row, android.R.id.text2, item.getVarieties());
		return row;
	}
}
