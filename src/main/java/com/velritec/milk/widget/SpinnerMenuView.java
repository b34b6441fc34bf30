/*
 * A text view that opens a PopMenu below itself when tapped, but only after both setState(true)
 * and setData have been called. Each setData builds a fresh menu, and picking a row dismisses it
 * and forwards the pick to the OnItemSelectedListener.
 */
package com.velritec.milk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择按钮：setState(true) 后点击弹出 setData 的各项，选中一项即关闭并回调 onItemSelected
 */
public class SpinnerMenuView extends TextView {
	private boolean mState;
	private PopMenu mMenu;
	private AdapterView.OnItemSelectedListener mListener;

	public SpinnerMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("▼");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mState && mMenu != null) {
					mMenu.showAsDropDown(SpinnerMenuView.this);
				}
			}
		});
	}

	/** 是否可以弹出菜单 */
	public void setState(boolean state) {
		mState = state;
	}

	public void setData(ArrayList<String> data) {
		// Each call replaces the previous menu; the click handler reads the mMenu field, so it
		// always dismisses the current menu.
		mMenu = new PopMenu(getContext());
		mMenu.addItems(data.toArray(new String[data.size()]));
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMenu.dismiss();
				if (mListener != null) {
					// The parent, row, position and id are passed straight through;
					// onNothingSelected is never called here.
					mListener.onItemSelected(parent, view, position, id);
				}
			}
		});
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListener = listener;
	}
}
