/*
 * Adapts a list of SearchProductDataBean search results to a list widget, one row per product
 * showing name, price, store name, sales count, distance and image. refresh replaces the backing
 * list and notifies the widget. getView reuses rows the widget hands back, finding child views
 * once and caching them in a ViewHolder stored as the row's tag.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.SearchProductDataBean;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class SearchProductListAdapter extends BaseAdapter
{
	private final Context cxt;
	private final KJBitmap kjb = new KJBitmap();
	private List<SearchProductDataBean> datas;
	
	public SearchProductListAdapter(Context cxt , List<SearchProductDataBean> datas){
		this.cxt = cxt;
		// A null list becomes an empty one so getCount returns 0 rather than throwing.
		this.datas = datas == null ? new ArrayList<SearchProductDataBean>(0) : datas;
	}
	
	//动态加载，更新UI
	public void refresh(List<SearchProductDataBean> datas){
		this.datas = datas == null ? new ArrayList<SearchProductDataBean>(0) : datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int postion)
	{
		// The id is just the position, so it moves with the item whenever refresh supplies a list
		// in a different order.
		return postion;
	}

	View v = null;
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		final SearchProductDataBean data = datas.get(position);
		ViewHolder holder;
		// Only a new row is inflated and searched for its children; a recycled row gets its holder
		// back from the tag. Every field below is therefore set on each call, otherwise values
		// from the earlier item would remain.
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_goods_listview, null);
			holder = new ViewHolder();
			holder.listLayout =(LinearLayout)v.findViewById(R.id.goods_listLayout);
			holder.imgHead = (ImageView) v.findViewById(R.id.item_img);
			holder.tvHead1 = (TextView) v.findViewById(R.id.goods_tv_txt1);
			holder.tvHead2 = (TextView) v.findViewById(R.id.goods_tv_txt2);
			holder.tvHead3 = (TextView) v.findViewById(R.id.goods_tv_txt3);
			holder.tvHead4 = (TextView) v.findViewById(R.id.goods_tv_txt4);
			holder.tvHead5 = (TextView) v.findViewById(R.id.goods_tv_txt5);
			holder.imgTag = (ImageView)v.findViewById(R.id.item_img_tag);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.tvHead1.setText(data.getName());
		holder.tvHead2.setText("￥"+data.getOnprice());
		holder.tvHead3.setText(data.getStorename());
		holder.tvHead4.setText("已售:"+data.getSales());
		// Distance is printed as given with a km suffix, so 1.2 becomes 1.2km.
		holder.tvHead5.setText(data.getDistance()+"km");
		
		kjb.display(holder.imgHead, data.getImage());	
		
		holder.imgTag.setVisibility(View.GONE);
		
		return v;
	}

	static class ViewHolder
	{
		LinearLayout listLayout;
		ImageView imgHead,imgTag;
		TextView tvHead1, tvHead2, tvHead3, tvHead4, tvHead5;
	}

}
