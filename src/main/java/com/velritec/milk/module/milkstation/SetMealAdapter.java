package com.velritec.milk.module.milkstation;

import android.content.Context;
import android.view.View;

import com.velritec.view.ListDataAdapter;

/**
 * A kind's packages: number of bottles per delivery and in total, then the price.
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
		setText(row, android.R.id.text1, item.getMilknum() + " × " + item.getMilkbottles());
		setText(row, android.R.id.text2, "￥" + item.getTotalprice());
		return row;
	}
}
