/*
 * Shows a list of strings in a popup placed relative to a parent view. init must run first: it
 * inflates the list layout, creates the popup and its PopupListAdapter, and records the parent
 * that showDown uses for placement. The item-click setter wraps the caller's listener so that the
 * adapter's selection follows each click.
 */
package com.velritec.milk.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.velritec.milk.R;
import com.velritec.utils.CommonTools;
import com.velritec.utils.DensityUtil;

/**
 * 浮框工具类
 */
public class PopupWindowTool {
	PopupWindow popupWindow;
	ListView list;
	View mParent;
	int[] location;
	View contentView;
	Context mContext;
	PopupListAdapter adapter;
	public OnDismissListener onDismissListener;
	public OnItemClickListener onItemClickListener;

	public PopupWindowTool(Context context){
		mContext = context;
	}

	public OnDismissListener getOnDismissListener() {
		return onDismissListener;
	}

	public void setOnDismissListener(OnDismissListener dismissListener) {
		onDismissListener = dismissListener;
		// Only a popup that already exists receives the listener. init creates a new popup without
		// applying it, so call this after init.
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(dismissListener);
		}
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			final OnItemClickListener itemClickListener) {
		this.onItemClickListener = itemClickListener;
		// Needs init to have run, because list and adapter are created there. The caller's
		// listener runs before the clicked position is marked as selected.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				itemClickListener.onItemClick(parent, view, position, id);
				adapter.setSelector(position);
			}
		});
	}

	public void init(String[] strings, View parent) {
		contentView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_list, null, false);
		// Both -2 values are WRAP_CONTENT, so the popup sizes itself to its list.
		popupWindow = new PopupWindow(contentView, -2, -2);
		// A background drawable, together with focus and outside touch, lets a tap outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		location = new int[2];

		mParent = parent;
		parent.getLocationOnScreen(location);
		list = (ListView) contentView.findViewById(R.id.popup_list);
		adapter = new PopupListAdapter(mContext, strings);
		list.setAdapter(adapter);
	}

	public void showDown() {
		// The y offset is the parent's height plus the status bar height minus DensityUtil.px2dip
		// of 18. For example, a parent of 100 and a status bar of 50 give 150 minus that value.
		popupWindow.showAtLocation(mParent, Gravity.TOP, 0, mParent.getHeight()+CommonTools.getStatusBarHeight(mContext)- DensityUtil.px2dip(mContext, 18));
	}

	public void dimiss() {
		// Does nothing before init or when the popup is not showing.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

}
