/*
 * Binds AddressInfo rows into the shared item_icon_texts layout, hiding its image and turning its
 * action button into an edit button. Taps on that button go out through the listener with the row
 * position.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.view.ListDataAdapter;

/**
 * Delivery addresses: name and phone, then the address, with an edit button (onViewClicked).
 */
public class AddressAdapter extends ListDataAdapter<AddressInfo> {
	/**
	 * Must be set before any edit button is tapped, because the click handler calls it without a
	 * null check.
	 */
	private OnAdaperClickListener mListener;

	public AddressAdapter(Context context) {
		super(context);
	}

	public void setAdaperClickListener(OnAdaperClickListener listener) {
		mListener = listener;
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(AddressInfo item, final int position, View row) {
		// The icon is hidden and the button made visible on every bind rather than assumed from
		// the layout, so a recycled row always ends up in the same state.
		row.findViewById(R.id.iv_img).setVisibility(View.GONE);
		// Two spaces separate name and phone; a null name or phone prints as the text null.
		setText(row, R.id.tv_title, item.getName() + "  " + item.getPhone());
		setText(row, R.id.tv_content, item.getAddress());
		View edit = row.findViewById(R.id.btn_action);
		edit.setVisibility(View.VISIBLE);
		setText(row, R.id.btn_action, mContext.getString(R.string.views_edit));
		// A new listener replaces the old one on each bind, so a recycled row reports its current
		// position, not the one it was first built for.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onViewClicked(v, position);
			}
		});
		return row;
	}
}
