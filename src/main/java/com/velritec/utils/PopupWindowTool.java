/*
 * Shows a dropdown list of strings in a PopupWindow placed relative to a parent view. init must
 * run first: it builds the window, the list and its adapter and records the parent, and
 * setOnItemClickListener and showDown use what it creates. setOnDismissListener reaches the window
 * only if it is called after init, because init creates a new window without the listener.
 */
package com.velritec.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velritec.milk.R;
import com.velritec.milk.utils.PopupListAdapter;

public class PopupWindowTool {
	
	PopupWindow popupWindow;
	View contentView;
	int[] location;
	ListView list;
	public PopupWindow.OnDismissListener onDismissListener;
	public AdapterView.OnItemClickListener onItemClickListener;
	Context mContext;
	View mParent;
	PopupListAdapter adapter;
	
	/**
	 * @param mContext
	 */
	public PopupWindowTool(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public PopupWindow.OnDismissListener getOnDismissListener() {
		return onDismissListener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		if(popupWindow!=null){
			popupWindow.setOnDismissListener(onDismissListener);
		}
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Forwards each click to the given listener, then asks the adapter to mark that row as
	 * selected.
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener.onItemClick(parent, view, position, id);
				adapter.setSelector(position);
			}
		});
	}

	/**
	 * @param items
	 * @param mParent 以mParent为y轴位移参考
	 */
	public void init(String[] items,View mParent) {
		// The string is the layout inflater service name, the value of
		// Context.LAYOUT_INFLATER_SERVICE.
		contentView = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.popup_list, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set together with outside-touch dismissal so that touches outside the
		// list close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 使其聚集
		popupWindow.setFocusable(true);  
        // 设置允许在外点击消失  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		location = new int[2];//x,y
		this.mParent = mParent;
		mParent.getLocationOnScreen(location);
		list = (ListView) contentView.findViewById(R.id.popup_list);
		adapter = new PopupListAdapter(mContext, items);
		list.setAdapter(adapter);
	}

	public void showDown() {
		// Placed at the window's top edge and moved down by the parent's height plus the status
		// bar height, minus what DensityUtil.px2dip returns for 28.
		popupWindow.showAtLocation(mParent, Gravity.TOP, 0, mParent.getHeight()+CommonTools.getStatusBarHeight(mContext) - DensityUtil.px2dip(mContext, 28));
	}
	
	public void dimiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

}
