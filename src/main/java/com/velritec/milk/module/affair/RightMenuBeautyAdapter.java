/*
 * Binds RightMenuBeautyInfo items to the platform's multiple-choice row, and a tap toggles the
 * item's selected flag in place, so the data list itself holds the current choices.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.velritec.view.ListDataAdapter;

/**
 * Picture categories, each ticked or not; a tap flips the row's selected flag.
 */
public class RightMenuBeautyAdapter extends ListDataAdapter<RightMenuBeautyInfo> {

	public RightMenuBeautyAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	protected View bindView(final RightMenuBeautyInfo item, int position, View row) {
		// The root of the platform layout is a CheckedTextView, so the row itself is cast.
		final CheckedTextView text = (CheckedTextView) row;
		text.setText(item.getName());
		text.setChecked(item.isSelected());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is flipped first and the check mark is then redrawn from it, so the
				// row always shows the stored flag.
				item.setSelected(!item.isSelected());
				text.setChecked(item.isSelected());
			}
		});
		return row;
	}
}
