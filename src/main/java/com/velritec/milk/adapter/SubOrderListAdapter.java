/*
 * Backs an expandable list of cart groups for order submission: each CartListBean is a group and
 * the CartProductBean items in its getMList are its children. Counts and child lookups return 0 or
 * null when a group or its product list is null or empty, so such groups expand to nothing. Group
 * and child rows are reused through holder objects kept as the view tag. refresh swaps the group
 * list and notifies the widget so it asks again for counts and views.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.CartListBean;
import com.velritec.milk.model.CartProductBean;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.kymjs.kjframe.KJBitmap;

public class SubOrderListAdapter extends BaseExpandableListAdapter{
	
	private List<CartListBean> dataList;
	private LayoutInflater inflater;
	private final KJBitmap kjb = new KJBitmap();
	
	private Context mContext;
		
	public SubOrderListAdapter(Context context,List<CartListBean> dataList) {
		// Unlike refresh, the constructor keeps a null list as is; getGroupCount and getGroup
		// check for null and report no groups.
		this.dataList = dataList;		
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	//动态加载，更新UI
	public void refresh(List<CartListBean> datas){
		this.dataList = datas == null ? new ArrayList<CartListBean>(0) : datas;
		notifyDataSetChanged();
	}
	/**
	 * Gets the data associated with the given child
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		// A null group, null product list or empty list gives null instead of throwing; otherwise
		// childPosition must be within the group's list.
		CartListBean groupItem = dataList.get(groupPosition);
		if(groupItem == null||groupItem.getMList() == null||groupItem.getMList().isEmpty()){
			return null;
		}
		return groupItem.getMList().get(childPosition);
	}
	
	/**
	 * Gets the ID for the given child within the given group
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so the same id can belong to different products
		// after a refresh.
		return childPosition;
	}
	
	ChildViewHolder viewHolder;
		
	/**
	 * 获取指定组中的指定子元素视图， 返回一个View对象。参数groupPosition指定元素所在的组，
	 * childPosition为此前的那个组中的子元素位置， isLastChild表示这个子元素所在组中的最后一个，
	 * convertView为重用的View对象， parent为控件所属的ViewGroup父对象。
	 */

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final CartProductBean childrenItem = (CartProductBean) getChild(groupPosition, childPosition);
		// The shared viewHolder field is cleared and reassigned on every call, so afterwards it
		// holds the holder of the most recently bound child row.
		viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ChildViewHolder();			
			convertView = inflater.inflate(R.layout.orders_children_item, null);
			viewHolder.childrenNameTV = (TextView) convertView.findViewById(R.id.orders_list_tv_name);
			viewHolder.childrenFormateTV = (TextView) convertView.findViewById(R.id.orders_list_tv_formate);
			viewHolder.childernImg = (ImageView)convertView.findViewById(R.id.orders_list_pic);
			viewHolder.childrenPriceTV = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.childrenNumTV = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.childrenLl =(LinearLayout)convertView.findViewById(R.id.orders_rect);
			viewHolder.childrenTipsTV = (TextView)convertView.findViewById(R.id.tv_tips);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =  (ChildViewHolder) convertView.getTag();
		}
		
		kjb.display(viewHolder.childernImg, childrenItem.getImage());
		viewHolder.childrenNameTV.setText(childrenItem.getName());
		viewHolder.childrenFormateTV.setText("购买类型：" + childrenItem.getFormat());
		viewHolder.childrenPriceTV.setText("￥" + childrenItem.getPrice());
		viewHolder.childrenNumTV.setText("x" + childrenItem.getAmount());
		
		// A non-empty discount shows the childrenLl strip with the discount text; an empty one
		// hides it with GONE, which also resets a recycled row that showed a discount before.
		if (childrenItem.getDiscount().length() > 0) {
			viewHolder.childrenLl.setVisibility(View.VISIBLE);
			viewHolder.childrenTipsTV.setText(childrenItem.getDiscount());
		} else
			viewHolder.childrenLl.setVisibility(View.GONE);		
		
		return convertView;
	}
	
	/**
	 * Gets the number of children in the given group
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		CartListBean groupItem = dataList.get(groupPosition);
		if(groupItem == null||groupItem.getMList() == null||groupItem.getMList().isEmpty()){
			return 0;
		}
		return groupItem.getMList().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return dataList== null ? null : dataList.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView,  ViewGroup parent) {
		
		CartListBean groupItem;
		GroupViewHolder viewHolder;
		
		// An Exception thrown while binding is caught and printed, and whatever convertView holds
		// at that point is returned.
		try{
			groupItem = dataList.get(groupPosition);
			
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.orders_group_item, null);
				viewHolder.groupNameTV = (TextView) convertView.findViewById(R.id.group_name);
				viewHolder.groupNoteTV = (TextView) convertView.findViewById(R.id.group_tv);
				viewHolder.groupImg = (ImageView)convertView.findViewById(R.id.group_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			
			convertView.setClickable(true);
			viewHolder.groupNameTV.setText(groupItem.getName());
			viewHolder.groupImg .setVisibility(View.VISIBLE);
			List<String> strList = new ArrayList<String>();
			// The type is a comma-separated list: if any token equals 1 exactly, the note is
			// hidden, otherwise it is shown. For example 2,1,3 hides it while 11,2 shows it. When
			// the type is empty the note's visibility is left as the row last had it.
			if (groupItem.getType().length() > 0) {
				StringTokenizer strtoken = new StringTokenizer(groupItem.getType(),",");
				while (strtoken.hasMoreTokens()) {
					String temp = strtoken.nextToken();
					strList.add(temp);
				}

				boolean isVis = strList.contains("1");
				if (isVis) {
					viewHolder.groupNoteTV.setVisibility(View.GONE);
				} else {
					viewHolder.groupNoteTV.setVisibility(View.VISIBLE);
				}
			}
			
		}catch(Exception e){ e.printStackTrace(); }
		
		return convertView;
	}
	
	/**
	 * Indicates whether the child and group IDs are stable across changes to the underlying data.
	 */	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	/**
	 * 设置子元素是否可用
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports itself selectable, so the expandable list passes child clicks
		// on.
		return true;
	}
	
	
	//组名
	static final class GroupViewHolder {
		TextView groupNameTV,groupNoteTV;		
		ImageView groupImg;
	}
	
	//商品列表项
	static final class ChildViewHolder {
		TextView childrenNameTV, childrenFormateTV, childrenTipsTV, childrenPriceTV, childrenNumTV;
		ImageView childernImg;
		LinearLayout childrenLl;
	}

}
