/*
 * Base for the adapters of MyLinearLayoutForListView: subclasses supply the count, items and row
 * views, and notifyDataSetChanged tells every registered observer, which makes the layout rebuild
 * all rows. Registration is package-private, so only code in this package attaches observers.
 */
package com.velritec.milk.widget.linearlayoutlistview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.List;

/**
 * MyLinearLayoutForListView 的适配器：getView(position) 给出每一行，notifyDataSetChanged 让布局重排
 */
public abstract class LinearLayoutBaseAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();

	public LinearLayoutBaseAdapter(Context context, List<?> list) {
	}

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract View getView(int position);

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
