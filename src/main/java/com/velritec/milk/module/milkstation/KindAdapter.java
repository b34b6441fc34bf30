/*
 * Fills the shared icon-and-texts row for each BrandInfo and sends both row taps and order-button
 * taps to a single OnAdaperClickListener set by the owner.
 */
package com.velritec.milk.module.milkstation;

import android.content.Context;
import android.view.View;

import com.velritec.milk.R;
import com.velritec.milk.base.OnAdaperClickListener;
import com.velritec.view.ListDataAdapter;

/**
 * A station's milk kinds: picture, name, price and remarks, with an order button. A row tap goes
 * to onItemClicked, the button to onViewClicked.
 */
public class KindAdapter extends ListDataAdapter<BrandInfo> {
	/**
	 * Must be set before any row or button is tapped, because both click handlers call it without
	 * a null check.
	 */
	private OnAdaperClickListener mListener;

	public KindAdapter(Context context) {
		super(context);
	}

	public void setOnAdaperClickListener(OnAdaperClickListener listener) {
		mListener = listener;
	}

	@Override
	protected int getLayout() {
		return R.layout.item_icon_texts;
	}

	@Override
	protected View bindView(BrandInfo item, final int position, View row) {
		setImage(row, R.id.iv_img, item.getThumburl());
		setText(row, R.id.tv_title, item.getVarieties());
		setText(row, R.id.tv_content, "￥" + item.getPrice());
		setText(row, R.id.tv_time, item.getRemarks());
		View order = row.findViewById(R.id.btn_action);
		// Other adapters share this row layout without touching the button, so it is made visible
		// here explicitly.
		order.setVisibility(View.VISIBLE);
		setText(row, R.id.btn_action, mContext.getString(R.string.views_order));
		// Both listeners are replaced on every bind, so a recycled row reports its new position.
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onViewClicked(v, position);
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClicked(v, position);
			}
		});
		return row;
	}
}
