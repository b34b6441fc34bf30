/*
 * Builds one row per product-contents entry for a LinearLayoutBaseAdapter container, passing each
 * entry's name value to the image loader as the picture source. A null list is replaced by an
 * empty one, so getCount returns 0 instead of throwing. refresh swaps the list and notifies the
 * container.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velritec.milk.R;
import com.velritec.milk.model.ProductContentsData;
import com.velritec.milk.widget.linearlayoutlistview.LinearLayoutBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/** 详情中,成分列表
 */
public class GoodsContentsListAdapter extends LinearLayoutBaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<ProductContentsData> datas;
	private int actid = 0;
	View v = null;

	public GoodsContentsListAdapter(Context cxt, List<ProductContentsData> datas) {
		// The parent receives the list exactly as passed, while this class keeps its own
		// null-checked reference, which getCount, getItem and getView read.
		super(cxt, datas);
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<ProductContentsData>(0) : datas;
	}

	public void refresh(List<ProductContentsData> datas) {
		this.datas = datas == null ? new ArrayList<ProductContentsData>(0) : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public View getView(int position) {

		final ProductContentsData data = datas.get(position);

		// getView receives only a position and no view to reuse, so every call inflates a fresh
		// row.
		View v = View.inflate(cxt, R.layout.item_contents_list, null);
		ViewHolder holder = new ViewHolder();
		holder.imgHead = (ImageView) v.findViewById(R.id.img1);

		v.setTag(holder);

		// The entry's name value is what the loader uses to fetch the image shown in the row.
		kjb.display(holder.imgHead, data.getName());

		return v;
	}
	
	static class ViewHolder {
		ImageView imgHead;
	}

}
