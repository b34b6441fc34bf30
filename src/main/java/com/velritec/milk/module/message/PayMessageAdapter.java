/*
 * Binds each MessageDetailInfo into the platform's two-line list row, with content on the first
 * line, through the getLayout and bindView hooks of ListDataAdapter.
 */
package com.velritec.milk.module.message;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * Payment, order and publishing messages: the text, then the time and the amount if any.
 */
public class PayMessageAdapter extends ListDataAdapter<MessageDetailInfo> {

	public PayMessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	protected View bindView(MessageDetailInfo item, int position, View row) {
		setText(row, android.R.id.text1, item.getContent());
		// A null price leaves only the time. Any other price is appended after two spaces and a
		// yuan sign, so price "12.5" gives the time followed by "  ￥12.5".
		setText(row, android.R.id.text2, item.getCrtime() + (item.getPrice() == null ? "" : "  ￥" + item.getPrice()));
		return row;
	}
}
