/*
 * Shows a store's products in a grid, one cell per StoreProductData with image, name and the first
 * price of its price text, and opens DetailGoodsActivity when a cell is tapped. Cells are reused
 * through a ViewHolder stored as the view tag, and refresh replaces the backing list before
 * notifying the widget. Each bind attaches a new click listener tied to that position's product.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.model.StoreProductData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.kymjs.kjframe.KJBitmap;

public class StoreGoodsListAdapter extends BaseAdapter{
	
	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<StoreProductData> datas;
	
	public StoreGoodsListAdapter(Context cxt, List<StoreProductData> datas)
	{
		this.cxt = cxt;
		// A null list becomes an empty one so getCount returns 0 and the grid shows nothing.
		this.datas = datas == null ? new ArrayList<StoreProductData>(0) : datas;
	}
	
	//动态加载，更新UI
	public void refresh(List<StoreProductData> datas){
		this.datas = datas == null ? new ArrayList<StoreProductData>(0) : datas;
		notifyDataSetChanged( );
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
	public long getItemId(int position)
	{
		return position;
	}
	
	ViewHolder holder;
	
	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		final StoreProductData data = datas.get(position);
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_store_gridview, null);
			holder = new ViewHolder();
			holder.rect_ll =(RelativeLayout)v.findViewById(R.id.gridview_ll);
			holder.imgHead = (ImageView) v.findViewById(R.id.item_image);
			holder.imgTag = (ImageView)v.findViewById(R.id.item_tag);
			holder.tvHead1 = (TextView) v.findViewById(R.id.item_text1);
			holder.tvHead2 = (TextView) v.findViewById(R.id.item_text2);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		kjb.display(holder.imgHead, data.getImage());	
		holder.imgTag.setVisibility(View.GONE);
		holder.tvHead1.setText(data.getName());
		
	    String str = data.getOnprice();
		// The price text is split on '-' and only the first part is shown, so a range like 12.5-20
		// displays as ￥12.5 and a single price such as 8 is shown whole.
		StringTokenizer token = new StringTokenizer(str, "-");
		List<String> strList = new ArrayList<String>();
		while (token.hasMoreTokens())
			strList.add(token.nextToken());
		
		holder.tvHead2.setText("￥" + strList.get(0));
		
		holder.rect_ll.setId(position);
		// The listener is rebuilt on each bind so a recycled cell opens the product it now shows,
		// not the one it was first made for.
		holder.rect_ll.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final Intent intent = new Intent(cxt, DetailGoodsActivity.class);
				// The id is sent as a string by appending an empty string, and cartordetail is
				// fixed at 1 for launches from this grid.
				intent.putExtra("id", data.getId()+"");
				intent.putExtra("cartordetail", "1");
				cxt.startActivity(intent);
			}
		});
		
		return v;
	}

	static class ViewHolder {
		RelativeLayout rect_ll;
		ImageView imgHead,imgTag;
		TextView tvHead1, tvHead2;
	}
}
