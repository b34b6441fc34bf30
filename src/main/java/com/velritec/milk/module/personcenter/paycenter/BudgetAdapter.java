/*
 * Binds BudgetContentInfo entries into the shared icon-and-texts row. It never touches btn_action,
 * so the button shows as the layout defines it.
 */
package com.velritec.milk.module.personcenter.paycenter;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.view.ListDataAdapter;

/**
 * Account entries: picture, name, amount and time.
 */
public class BudgetAdapter extends ListDataAdapter<BudgetContentInfo> {

	public BudgetAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(BudgetContentInfo item, int position, View row) {
		setImage(row, R.id.iv_img, item.getPicture());
		setText(row, R.id.tv_title, item.getUserName());
		setText(row, R.id.tv_content, "￥" + item.getMoney());
		// Only crtime2 is shown as the time. endtime, type and status are not used in the row.
		setText(row, R.id.tv_time, item.getCrtime2());
		return row;
	}
}
