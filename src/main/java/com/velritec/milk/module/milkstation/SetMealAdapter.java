/*
 * Binds each SetMealInfo from a BrandInfo's content list into the platform two-line row, with a
 * yuan sign in front of totalprice as sent.
 */
package com.velritec.milk.module.milkstation;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * A kind's packages: the package (onsale holds its text), then its price.
 */
public class SetMealAdapter extends ListDataAdapter<SetMealInfo> {

	public SetMealAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	protected View bindView(SetMealInfo item, int position, View row) {
		setText(row, android.R.id.text1, item.getOnsale());
		setText(row, android.R.id.text2, "￥" + item.getTotalprice());
		return row;
	}
}
