package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * Order detail rows, numbered (the rows carry no fields the app reads).
 */
public class OrderDetailAdapter extends ListDataAdapter<OrderListDetailInfo> {

	public OrderDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	protected View bindView(OrderListDetailInfo item, int position, View row) {
		setText(row, android.R.id.text1, String.valueOf(position + 1));
		return row;
	}
}
