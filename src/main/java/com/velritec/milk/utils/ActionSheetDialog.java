/*
 * builder creates a vertical list holding a hidden title and a cancel row, addSheetItem inserts
 * rows just before cancel, and show opens the dialog; builder must run before every other method,
 * since they all use the views and dialog it makes.
 */
package com.velritec.milk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项表：可选标题、若干选项、取消。点选项即关闭并回调其监听器（which 为选项序号，从 1 起）
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout content;
	private TextView title;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// The title is always child 0, even while hidden, which is why option numbers start at 1.
		title = item("", Color.GRAY);
		title.setVisibility(View.GONE);
		content.addView(title);
		TextView cancel = item("取消", Color.BLACK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel);
		dialog = new Dialog(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView item(String text, int color) {
		TextView tv = new TextView(context);
		// 14 dp converted to pixels; at density 2.0 the padding is 28 px.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}

	public ActionSheetDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** 选项排在取消之前 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Taken before the new row goes in: with only the title and cancel there are 2 children,
		// so the first option gets 1 and the next gets 2.
		final int which = content.getChildCount() - 1;
		TextView tv = item(text, Color.parseColor(color.color));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is closed before the listener runs.
				dialog.dismiss();
				if (listener != null) listener.onClick(which);
			}
		});
		content.addView(tv, content.getChildCount() - 1);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
