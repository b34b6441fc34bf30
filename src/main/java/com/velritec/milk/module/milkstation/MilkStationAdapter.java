/*
 * Uses the same item_icon_texts row as KindAdapter and BudgetAdapter but never touches btn_action,
 * so the button's visibility is whatever the layout sets. Rows get no click handlers here.
 */
package com.velritec.milk.module.milkstation;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.view.ListDataAdapter;

/**
 * Milk station rows: picture, name, address and phone.
 */
public class MilkStationAdapter extends ListDataAdapter<StationInfo> {

	public MilkStationAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(StationInfo item, int position, View row) {
		setImage(row, R.id.iv_img, item.getThumburl());
		setText(row, R.id.tv_title, item.getStationName());
		setText(row, R.id.tv_content, item.getAddress());
		setText(row, R.id.tv_time, item.getPhone());
		return row;
	}
}
