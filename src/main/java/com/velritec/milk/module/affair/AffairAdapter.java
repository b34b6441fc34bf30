/*
 * Binds one AffairInfo to a row by passing its image reference and its read count to the base
 * adapter's helpers.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.view.ListDataAdapter;

/**
 * News rows: the picture and the read count (tv_readnum, which the list updates in place).
 */
public class AffairAdapter extends ListDataAdapter<AffairInfo> {

	public AffairAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.item_affair;
	}

	@Override
	protected View bindView(AffairInfo item, int position, View row) {
		setImage(row, R.id.iv_img, item.getSallimg());
		// readnum is an int, so a count of 128 yields the label 浏览量 ("views") followed by 128, and
		// an unset count shows 0.
		setText(row, R.id.tv_readnum, "浏览量" + item.getReadnum());
		return row;
	}
}
