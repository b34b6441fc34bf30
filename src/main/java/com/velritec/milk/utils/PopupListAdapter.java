/*
 * Shows a fixed string array as plain TextView rows; mSelected is the only state, and every
 * getView reads it to pick the row color.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritec.milk.R;

/**
 * 浮框列表的文字项，setSelector 选中的一项用绿色
 */
public class PopupListAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] mItems;
	/**
	 * -1 matches no position, so no row is green until setSelector is called.
	 */
	private int mSelected = -1;

	public PopupListAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
	}

	public void setSelector(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may have been the selected one, so its text and color are set on every
		// call.
		TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// 10 dp in pixels, doubled at the sides: at density 3 that is 30 px top and bottom and 60
		// px left and right.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setText(mItems[position]);
		tv.setTextColor(mContext.getResources().getColor(position == mSelected ? R.color.green_4cc8a3 : R.color.black));
		return tv;
	}
}
