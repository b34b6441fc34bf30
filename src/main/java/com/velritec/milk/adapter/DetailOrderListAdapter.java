/*
 * Feeds an expandable list with a single group, the whole order detail object, whose children are
 * its product entries. getGroupCount returns 1 when data is set and 0 when it is null, and
 * getChildrenCount returns the product list size or 0. Group rows show the store name. Child rows
 * show the product image, name, format, price, amount and an optional discount strip. refresh
 * swaps in a new order object and asks the list to redraw.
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
import com.velritec.milk.model.DetailOrderData;
import com.velritec.milk.model.OrdersProductData;

import org.kymjs.kjframe.KJBitmap;

public class DetailOrderListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * One image loader per adapter, used for every child row's product picture.
	 */
	private final KJBitmap kjb = new KJBitmap();
	
	private Context mContext;
	private DetailOrderData dataList;
	private LayoutInflater inflater;
	/**
	 * Shared field that getChildView resets and refills on each call, so it only holds the current
	 * row's holder during that call.
	 */
	ChildViewHolder viewHolder;
	
	public DetailOrderListAdapter(Context context, DetailOrderData datalist) {
		this.dataList = datalist;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	public void refresh(DetailOrderData datas) {
		this.dataList = datas;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because there is only ever one group; the empty checks return
		// null instead of indexing an empty or missing list.
		DetailOrderData groupItem = dataList;
		if (groupItem == null || groupItem.getList() == null || groupItem.getList().isEmpty())
			return null;
		// childPosition indexes the product list directly, so child 0 is the first product.
		return groupItem.getList().get(childPosition);
	}
	
	
	
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child position itself, e.g. the third product gets id 2.
		return childPosition;
	}
	
	
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		OrdersProductData childrenItem = (OrdersProductData) getChild(groupPosition, childPosition);
		
		viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ChildViewHolder();
            // Row inflation happens only when there is no recycled view; the views found below are
            // cached in a holder so recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.orders_children_item, null);
            viewHolder.childrenNameTV = (TextView) convertView.findViewById(R.id.orders_list_tv_name);
            viewHolder.childernImg = (ImageView) convertView.findViewById(R.id.orders_list_pic);
            viewHolder.childrenFormateTV = (TextView) convertView.findViewById(R.id.orders_list_tv_formate);
            viewHolder.childrenPriceTV = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.childrenNumTV = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.childrenLl = (LinearLayout) convertView.findViewById(R.id.orders_rect);
            viewHolder.childrenTipsTV = (TextView) convertView.findViewById(R.id.tv_tips);
            // Storing the holder in the tag is what lets the else branch recover it when the view
            // is reused.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        
		kjb.display(viewHolder.childernImg, childrenItem.getImage());
		viewHolder.childrenNameTV.setText(childrenItem.getProductname());
		// The format is prefixed with a purchase-type label.
		viewHolder.childrenFormateTV.setText("购买类型：" + childrenItem.getFormat());
		// Price gets a yuan sign and amount an "x" prefix, e.g. price "12.5" and amount 3 show
		// "￥12.5" and "x3".
		viewHolder.childrenPriceTV.setText("￥" + childrenItem.getPrice());
		viewHolder.childrenNumTV.setText("x" + childrenItem.getAmount());
		// A non-empty discount shows the strip with its text. An empty one sets it to GONE, so a
		// recycled row never keeps an earlier product's tip and the strip takes no space.
		if (childrenItem.getDiscount().length() > 0) {
			viewHolder.childrenLl.setVisibility(View.VISIBLE);
			viewHolder.childrenTipsTV.setText(childrenItem.getDiscount());
		} else {
			viewHolder.childrenLl.setVisibility(View.GONE);
		}
			
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		DetailOrderData groupItem = dataList;
		if (groupItem == null || groupItem.getList() == null || groupItem.getList().isEmpty())
			return 0;
		return groupItem.getList().size();
	}
	
	
	
	
	
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the order object itself, or null when none is set.
		return dataList == null ? null : dataList;
	}
	
	
	

	@Override
	public int getGroupCount() {
		// At most one group: 1 with data, 0 without.
		return dataList == null ? 0 : 1;
	}
	
	

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// Any exception while binding the group row is printed and convertView is returned as it
		// stands at that point.
		try{
		
		DetailOrderData groupItem = dataList;
		
		GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.orders_group_item, null);
            viewHolder.groupNameTV = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        
		// The group header is the store name of the order.
		viewHolder.groupNameTV.setText(groupItem.getStorename());
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	
	
	
	@Override
	public boolean hasStableIds() {
		// Reports ids as stable, which for both groups and children are simply their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	/**
	 * Cached view lookups for the group header row.
	 */
	static final class GroupViewHolder {
        TextView groupNameTV;
    }
	
	
	/**
	 * Cached view lookups for a product row, filled once per inflated view.
	 */
	static final class ChildViewHolder {
		TextView childrenNameTV;
		ImageView childernImg;
	    TextView childrenFormateTV;
	    TextView childrenPriceTV;
	    TextView childrenNumTV;
	    LinearLayout childrenLl;
	    TextView childrenTipsTV;
    }
	



}
