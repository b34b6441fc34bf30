/*
 * Builds one row view per ordered product for a LinearLayoutBaseAdapter list, filling image, name,
 * price, quantity, buy type and an optional discount strip from an OrdersProductData. refresh
 * swaps the list held in datas and then calls notifyDataSetChanged so the container redraws.
 * getCount and getItem read the same list, so positions passed to getView must be below its size.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.OrdersProductData;
import com.velritec.milk.widget.linearlayoutlistview.LinearLayoutBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyOrdersProductAdapter extends LinearLayoutBaseAdapter{

	private final KJBitmap kjb = new KJBitmap();
	private Context cxt;
	private List<OrdersProductData> datas;
	
	public MyOrdersProductAdapter(Context cxt , List<OrdersProductData> datas){
		super(cxt, datas);
		this.cxt = cxt;
		// A null list is replaced by an empty one so getCount returns 0 instead of failing;
		// refresh applies the same rule.
		this.datas = datas == null ? new ArrayList<OrdersProductData>(0) : datas;
	}
	
	//动态加载，更新UI
	public void refresh(List<OrdersProductData> datas){
		this.datas = datas == null ? new ArrayList<OrdersProductData>(0) : datas;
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
		
		final OrdersProductData data = datas.get(position);
		// Each call inflates a fresh row and fills it, because this getView is given no reused
		// view; the holder set as tag belongs to this new row only.
		final View v = View.inflate(cxt, R.layout.orders_children_item, null);
		final ViewHolder holder = new ViewHolder();
		
		holder.cb_layout = (RelativeLayout)v.findViewById(R.id.orders_product_item);
		holder.tvHead1 = (TextView) v.findViewById(R.id.orders_list_tv_name);
		holder.tvHead2 = (TextView) v.findViewById(R.id.tv_price);
		holder.tvHead3 = (TextView) v.findViewById(R.id.tv_num);
		holder.tvHead5 = (TextView) v.findViewById(R.id.orders_list_tv_formate);
		/*列表项*/
		holder.orders_list_pic = (ImageView)v.findViewById(R.id.orders_list_pic);
		holder.orders_rect =(LinearLayout)v.findViewById(R.id.orders_rect);//红配套
		holder.tvHead4 = (TextView)v.findViewById(R.id.tv_tips);
		v.setTag(holder);
								
		kjb.display(holder.orders_list_pic, data.getImage());
		holder.tvHead1.setText(data.getProductname());
		holder.tvHead2.setText("￥" + data.getPrice());
		holder.tvHead3.setText("x" + data.getAmount());
		
		// A non-empty discount text shows the orders_rect strip with that text; an empty one hides
		// the strip with GONE so it takes no space in the row.
		if (data.getDiscount().length() > 0) {
			holder.orders_rect.setVisibility(View.VISIBLE);
			holder.tvHead4.setText(data.getDiscount());
		} else
			holder.orders_rect.setVisibility(View.GONE);
		
		holder.tvHead5.setText("购买类型：" + data.getFormat());
		
		return v;
	}

	static class ViewHolder {
		RelativeLayout cb_layout;
		//列表项
		ImageView orders_list_pic;
		LinearLayout orders_rect;//红配套
		TextView tvHead1, tvHead2, tvHead3, tvHead5, tvHead4;	
		Button  btn2;
	}
}
