/*
 * Lays out every row an adapter produces in a vertical LinearLayout, with no view recycling.
 * setAdapter moves the data observer from the old adapter to the new one and binds the rows at
 * once; each later notifyDataSetChanged rebuilds all rows from scratch through bindViews.
 */
package com.velritec.milk.widget.linearlayoutlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用 LinearLayout 排出适配器的全部行（可放进 ScrollView / ListView 的行里），点击行回调 OnListItemClickListener
 */
public class MyLinearLayoutForListView extends LinearLayout {

	public interface OnListItemClickListener {
		void onListItemClicked(View v, Object item, int position);
	}

	private LinearLayoutBaseAdapter mAdapter;
	private OnListItemClickListener mListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(LinearLayoutBaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A null adapter throws here.
		adapter.registerDataSetObserver(mObserver);
		bindViews();
	}

	public void setOnItemClickListener(OnListItemClickListener listener) {
		mListener = listener;
	}

	private void bindViews() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View v = mAdapter.getView(i);
			// This replaces any click listener the row had, and the item is looked up at click
			// time, so it reflects the adapter's current data at that position.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onListItemClicked(v, mAdapter.getItem(position), position);
					}
				}
			});
			addView(v);
		}
	}
}
