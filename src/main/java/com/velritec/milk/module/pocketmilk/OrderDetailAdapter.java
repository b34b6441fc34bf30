/*
 * Binds each OrderListDetailInfo to Android's two-line row, joining brand and variety on top and
 * the time with the bottle count below.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * Deliveries: brand and variety, then the time and the bottles.
 */
public class OrderDetailAdapter extends ListDataAdapter<OrderListDetailInfo> {

	public OrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	protected View bindView(OrderListDetailInfo item, int position, View row) {
		setText(row, android.R.id.text1, item.getBrand() + " " + item.getVarieties());
		// num is an int, so a count of 3 shows as the time, two spaces, then 3 瓶. The unit text is
		// fixed here, not taken from resources.
		setText(row, android.R.id.text2, item.getTime() + "  " + item.getNum() + " 瓶");
		return row;
	}
}
