/*
 * Extends the keyword-search POI list so that one row's title can be marked in green while every
 * other row stays black.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velritec.milk.R;

import java.util.List;

/**
 * 地图中心周边的地点；selectIndex 那一行的名称标为绿色（-1 不标）
 */
public class AroundPoiAdapter extends SearchPoiAdapter {

	/**
	 * -1 matches no position, so no row is green until setNewList gives a real index.
	 */
	private int selectIndex = -1;

	public AroundPoiAdapter(Context cxt, List<PoiItem> datas) {
		super(cxt, datas);
	}

	public void setNewList(List<PoiItem> datas, int selectIndex) {
		// The given list is kept as is, and its rows replace whatever the parent showed.
		this.datas = datas;
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		v = super.getView(position, v, parent);
		((TextView) v.findViewById(R.id.poi_tv_title)).setTextColor(cxt.getResources().getColor(
				position == selectIndex ? R.color.green_4cc8a3 : R.color.black));
		return v;
	}
}
