/*
 * Keeps at most one row expanded, tracked by adapter position. After every layout pass, bindRows
 * walks the visible children, shows R.id.expandable only on the row at mOpenPosition, and rebinds
 * the toggle and action buttons with each row's current position. A toggle click flips
 * mOpenPosition and rebinds at once instead of waiting for the next layout.
 */
package com.velritec.view.SlideExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.velritec.milk.R;

/**
 * A ListView whose rows open and close: a click on a row's expandable_toggle_button shows its
 * expandable view and closes the one open before (a second click closes it again). Clicks on the
 * buttons named in setItemActionListener go to that listener.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mActionListener;
	private int[] mButtonIds = new int[0];
	/**
	 * Adapter position of the expanded row, or -1 when none is open. Rows are recycled, so each
	 * bind derives visibility from this value rather than from state kept in the views.
	 */
	private int mOpenPosition = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mActionListener = listener;
		mButtonIds = buttonIds;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		bindRows();
	}

	private void bindRows() {
		for (int i = 0; i < getChildCount(); i++) {
			final View row = getChildAt(i);
			// The children are only the visible rows, so the adapter position is the child index
			// offset by the first visible position.
			final int position = getFirstVisiblePosition() + i;
			View target = row.findViewById(R.id.expandable);
			if (target != null) {
				target.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			}
			View toggle = row.findViewById(R.id.expandable_toggle_button);
			if (toggle != null) {
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the open row closes it; clicking any other row makes it the
						// open one, and the bindRows below hides the row that was open before.
						mOpenPosition = mOpenPosition == position ? -1 : position;
						bindRows();
					}
				});
			}
			for (int id : mButtonIds) {
				View button = row.findViewById(id);
				if (button != null) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ids reach mButtonIds only together with a listener, through
							// setItemActionListener.
							mActionListener.onClick(row, v, position);
						}
					});
				}
			}
		}
	}
}
