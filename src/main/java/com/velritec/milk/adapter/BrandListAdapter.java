/*
 * Backs the expandable brand list. Groups are the sorted keys of an AssortPinyinList hash list,
 * and the children of each group are the brand names under that key. The chosen brand is drawn in
 * green. Tapping a name stores it, redraws the list and sends Constant.ACTION_REFRESH_SEARCHDATA,
 * so a listening screen can read getBrandName and query again.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;
import com.velritec.milk.utils.assort.AssortPinyinList;
import com.velritec.milk.utils.assort.HashList;

import java.util.List;

/**
 * 品牌弹窗：按首字母分组的品牌名。点品牌记下它（getBrandName）并发 ACTION_REFRESH_SEARCHDATA，
 * 打开弹窗的搜索页据此重新查询
 */
public class BrandListAdapter extends BaseExpandableListAdapter {

	private final Context cxt;
	private final AssortPinyinList assort = new AssortPinyinList();
	/**
	 * hashList is the same object getAssort exposes, so callers see exactly the groups this
	 * adapter draws.
	 */
	private final HashList<String, String> hashList = assort.getHashList();
	/**
	 * Starts empty, so no name is green until a tap or setBrandNAme sets one.
	 */
	private String brandName = "";

	public BrandListAdapter(Context cxt, List<String> names) {
		this.cxt = cxt;
		// Names are added in the given order, and the keys are then sorted once with KEY_ORDER.
		// The group positions depend on that sort.
		for (String name : names) {
			hashList.add(name);
		}
		hashList.sortKeyComparator(AssortPinyinList.KEY_ORDER);
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandNAme(String brandName) {
		this.brandName = brandName;
	}

	@Override
	public int getGroupCount() {
		return hashList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return hashList.getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hashList.getKeyIndex(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hashList.getValueListIndex(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_brand_list, null);
			v.setBackgroundResource(R.color.gray_e6e6e6);
		}
		((TextView) v.findViewById(R.id.brand_tv)).setText(hashList.getKeyIndex(groupPosition));
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_brand_list, null);
		}
		final String name = hashList.getValueListIndex(groupPosition).get(childPosition);
		TextView tv = (TextView) v.findViewById(R.id.brand_tv);
		tv.setText(name);
		// The colour is reset on each bind because a recycled row may have shown the previous
		// choice.
		tv.setTextColor(cxt.getResources().getColor(name.equals(brandName) ? R.color.green_4cc8a3 : R.color.black));
		// A new listener is set on every bind, so it always holds this row's name and not the name
		// the view showed before.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				brandName = name;
				// The redraw turns the old choice black and the new one green before listeners run
				// their search.
				notifyDataSetChanged();
				cxt.sendBroadcast(new Intent(Constant.ACTION_REFRESH_SEARCHDATA));
			}
		});
		return v;
	}
}
