/*
 * Lists map POIs by title and snippet. The caller owns the list and must call notifyDataSetChanged
 * after changing it.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velritec.milk.R;

import java.util.List;

/**
 * 关键字搜索到的地点：每行名称和地址。列表由调用者持有，改动后调 notifyDataSetChanged
 */
public class SearchPoiAdapter extends BaseAdapter {

	protected final Context cxt;
	/**
	 * Protected so that AroundPoiAdapter can swap the list and reuse this row layout.
	 */
	protected List<PoiItem> datas;

	public SearchPoiAdapter(Context cxt, List<PoiItem> datas) {
		this.cxt = cxt;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows. getItem and getView are then never asked for a
		// position.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A row is inflated only when there is no recycled view to fill.
			v = View.inflate(cxt, R.layout.item_poi_list, null);
		}
		PoiItem data = datas.get(position);
		((TextView) v.findViewById(R.id.poi_tv_title)).setText(data.getTitle());
		((TextView) v.findViewById(R.id.poi_tv_address)).setText(data.getSnippet());
		return v;
	}
}
