/*
 * Caches each row's child views in a SparseArray kept as the row's tag, so only the first get for
 * an id calls findViewById.
 */
package com.velritec.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子视图缓存：第一次 findViewById，之后从 convertView 的 tag 中取
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or already this cache; any other tag object makes this cast
		// throw.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
