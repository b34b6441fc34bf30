/*
 * Shows the income and expense list, one row per BudgetContentData with its name, creation time
 * and amount. A null list from the caller counts as an empty list.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.BudgetContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细：每行名称、时间和金额
 */
public class BudgetAdapter extends BaseAdapter {

	private final Context cxt;
	private List<BudgetContentData> datas;

	public BudgetAdapter(Context cxt, List<BudgetContentData> datas) {
		this.cxt = cxt;
		// Replacing null with an empty list keeps getCount at 0 instead of failing when no data
		// has arrived.
		this.datas = datas == null ? new ArrayList<BudgetContentData>(0) : datas;
	}

	public void refreshData(List<BudgetContentData> datas) {
		// Same null rule as the constructor, then the list is redrawn.
		this.datas = datas == null ? new ArrayList<BudgetContentData>(0) : datas;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_budget_list, null);
		}
		BudgetContentData data = datas.get(position);
		((TextView) v.findViewById(R.id.budget_tv_name)).setText(data.getName());
		((TextView) v.findViewById(R.id.budget_tv_time)).setText(data.getCrtime());
		((TextView) v.findViewById(R.id.budget_tv_money)).setText("￥" + data.getMoney());
		return v;
	}
}
