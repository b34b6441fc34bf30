/*
 * Keeps its own list of rows, replaced whole by refreshData. Each row is inflated from getLayout
 * when no recycled view is given, then handed to the subclass's bindView. Subclasses supply only
 * the layout and the binding. setText and setImage are helpers for bindView; setImage loads the
 * image through the shared ImageLoader.
 */
package com.velritec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the simple list adapters: refreshData copies the rows in and redraws; a row click goes
 * to the OnItemClickListener when one is set.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}

	protected final Context mContext;
	/**
	 * An owned copy: refreshData copies the given list, so later changes to the caller's list do
	 * not show until the next refresh.
	 */
	protected final List<T> mDatas = new ArrayList<T>();
	private OnItemClickListener mOnItemClickListener;

	public ListDataAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> datas) {
		// A null list empties the adapter.
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row = bindView(mDatas.get(position), position,
				convertView != null ? convertView : LayoutInflater.from(mContext).inflate(getLayout(), parent, false));
		// The click listener is attached at bind time. A listener set later reaches a row only
		// when that row is bound again, and a recycled row keeps any listener it already had.
		if (mOnItemClickListener != null) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClicked(v, position);
				}
			});
		}
		return row;
	}

	/** The row layout. */
	protected abstract int getLayout();

	/** Fills the row for item and returns it. */
	protected abstract View bindView(T item, int position, View row);

	/**
	 * The row must contain a TextView with this id; otherwise the cast or the call fails.
	 */
	protected static void setText(View row, int id, CharSequence text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	protected static void setImage(View row, int id, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(id));
	}
}
