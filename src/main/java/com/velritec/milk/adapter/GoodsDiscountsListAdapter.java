/*
 * Builds one text row per product promotion entry for a LinearLayoutBaseAdapter container, showing
 * each entry's content string. A null list becomes an empty one, so getCount returns 0. refresh
 * replaces the list and notifies the container so the rows are rebuilt.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.ProductDiscountsData;
import com.velritec.milk.widget.linearlayoutlistview.LinearLayoutBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/** 详情中,活动列表
 */
public class GoodsDiscountsListAdapter extends LinearLayoutBaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<ProductDiscountsData> datas;
	View v = null;

	public GoodsDiscountsListAdapter(Context cxt, List<ProductDiscountsData> datas) {
		// The parent receives the raw argument, while this class keeps the null-checked list that
		// its own overrides read.
		super(cxt, datas);
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<ProductDiscountsData>(0) : datas;
	}

	public void refresh(List<ProductDiscountsData> datas) {
		this.datas = datas == null ? new ArrayList<ProductDiscountsData>(0) : datas;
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

		final ProductDiscountsData data = datas.get(position);

		// With only a position given, each call inflates a new row instead of reusing one.
		View v = View.inflate(cxt, R.layout.item_discounts_list, null);
		ViewHolder holder = new ViewHolder();
		holder.imgHead = (ImageView) v.findViewById(R.id.img1);
		holder.tvHead1 = (TextView) v.findViewById(R.id.title_tv);

		v.setTag(holder);

		// Only the text is bound, so every promotion row shows just its content string.
		holder.tvHead1.setText(data.getContent());

		return v;
	}
	
	static class ViewHolder {
		ImageView imgHead;
		TextView tvHead1;
	}

}
