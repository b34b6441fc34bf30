/*
 * Lists OrderPackageInfo entries in Android's built-in multiple-choice row and mirrors each tick
 * into a caller-owned list of CheckBoxState matched by position. The caller must hand in that list
 * with setCheckBoxStates before the list is drawn, with one state per item in the same order. Both
 * listeners are optional.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.velritec.view.ListDataAdapter;

import java.util.List;

/**
 * Delivery settings to delete, each with a tick kept in the CheckBoxState of the same position.
 * A tap flips it, then onChange and onTotal (whether all are ticked) are told.
 */
public class DeleteAdapter extends ListDataAdapter<OrderPackageInfo> {

	public interface OnCheckboxChangeListener {
		void onChange(int position, boolean ischecked);
	}

	public interface OnTotalListener {
		void onTotal(boolean allselected);
	}

	/**
	 * Shared with the caller, not copied, so the caller reads the ticks straight from it. It must
	 * be at least as long as the item list, or bindView fails on get(position).
	 */
	private List<CheckBoxState> mStates;
	private OnCheckboxChangeListener mOnCheckboxChangeListener;
	private OnTotalListener mOnTotalListener;

	public DeleteAdapter(Context context) {
		super(context);
	}

	public void setCheckBoxStates(List<CheckBoxState> states) {
		mStates = states;
	}

	public void setOnCheckboxChangeListener(OnCheckboxChangeListener listener) {
		mOnCheckboxChangeListener = listener;
	}

	public void setOnTotalListener(OnTotalListener listener) {
		mOnTotalListener = listener;
	}

	@Override
	protected int getLayout() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	protected View bindView(OrderPackageInfo item, final int position, View row) {
		// The root of the built-in layout is itself a CheckedTextView, so the row is cast
		// directly.
		final CheckedTextView text = (CheckedTextView) row;
		// Shows the time, two spaces, then a times sign and the count, for example an osnum of 2
		// ends the row with × 2.
		text.setText(item.getOstime() + "  × " + item.getOsnum());
		// The tick comes from mStates, not from the view, so a recycled row shows its own item's
		// state.
		text.setChecked(mStates.get(position).isCheck());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip the stored state first so the loop below sees the new value.
				boolean checked = !mStates.get(position).isCheck();
				mStates.get(position).setCheck(checked);
				text.setChecked(checked);
				if (mOnCheckboxChangeListener != null) {
					mOnCheckboxChangeListener.onChange(position, checked);
				}
				// Logical AND over every state: ticked, ticked, unticked gives false, and ticking
				// the third makes it true. The scan runs on every tap, so its cost grows with the
				// list.
				boolean all = true;
				for (CheckBoxState state : mStates) {
					all &= state.isCheck();
				}
				if (mOnTotalListener != null) {
					mOnTotalListener.onTotal(all);
				}
			}
		});
		return row;
	}
}
