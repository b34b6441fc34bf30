/*
 * Shows a list of text items in a popup anchored below a view. Items live in mItems, and the inner
 * adapter reads them and the optional icon array on every row bind, so addItems and addImgItems
 * only change that state and notify the adapter. The popup is built once in the constructor and
 * reused by every showAsDropDown and dismiss.
 */
package com.velritec.milk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：文字项（可带左侧图标），在某个 View 下方弹出
 */
public class PopMenu {
	private final Context mContext;
	private final List<String> mItems = new ArrayList<String>();
	private int[] mImgs;
	private final ListView mListView;
	private final PopupWindow mPopupWindow;

	public PopMenu(Context context) {
		mContext = context;
		mListView = new ListView(context);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
				// 12dp converted to pixels; e.g. 24 px at density 2.0.
				int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setCompoundDrawablePadding(pad);
				tv.setTextColor(Color.BLACK);
				tv.setText(mItems.get(position));
				// Icons pair with items by index; with no array, or an array shorter than the item
				// list, the row gets 0, which means no drawable.
				tv.setCompoundDrawablesWithIntrinsicBounds(mImgs != null && position < mImgs.length ? mImgs[position] : 0, 0, 0, 0);
				return tv;
			}
		});
		// Fixed 140dp width, with the height wrapping the list.
		mPopupWindow = new PopupWindow(mListView, (int) (140 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景且可获焦点，点外面或按返回键即关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] items) {
		// Items are appended, and earlier ones are never cleared.
		for (String s : items) {
			mItems.add(s);
		}
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	/** 各项左侧的图标，与 addItems 的顺序对应 */
	public void addImgItems(int[] imgs) {
		// Replaces any earlier array; the reference is kept, so later changes to the caller's
		// array show at the next row bind.
		mImgs = imgs;
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		mPopupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
