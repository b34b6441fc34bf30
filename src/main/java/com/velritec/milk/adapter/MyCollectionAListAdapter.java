/*
 * Lists the user's saved products, each row showing name, yuan-prefixed price, store name and
 * image. Tapping a row opens DetailGoodsActivity with the product id as a string and the
 * "cartordetail" extra set to "1". Row views are recycled through a holder kept in the view tag,
 * and the click listener is replaced on each bind. A null list becomes empty, so getCount returns
 * 0.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.act.DetailGoodsActivity;
import com.velritec.milk.model.MyCollectionProductData;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyCollectionAListAdapter extends BaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<MyCollectionProductData> datas;
	/**
	 * Shared holder field, reassigned on every getView call and meaningful only while that call
	 * runs.
	 */
	ViewHolder holder;

	public MyCollectionAListAdapter(Context cxt, List<MyCollectionProductData> datas) {
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<MyCollectionProductData>(0) : datas;
	}

	public void refresh(List<MyCollectionProductData> datas) {
		this.datas = datas == null ? new ArrayList<MyCollectionProductData>(0) : datas;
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
		holder = null;
		
		final MyCollectionProductData data = datas.get(position);

		// Only new rows are inflated and looked up. Reused rows fetch the cached holder from the
		// tag.
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_collect_goods_listview, null);
			holder = new ViewHolder();
			holder.listLayout = (LinearLayout) v.findViewById(R.id.goods_listLayout);
			holder.imgHead = (ImageView) v.findViewById(R.id.item_img);
			holder.tvHead1 = (TextView) v.findViewById(R.id.goods_tv_txt1);
			holder.tvHead2 = (TextView) v.findViewById(R.id.goods_tv_txt2);
			holder.tvHead3 = (TextView) v.findViewById(R.id.goods_tv_txt3);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tvHead1.setText(data.getName());
		
		// Price is prefixed with a yuan sign, e.g. 8 shows "￥8".
		holder.tvHead2.setText("￥" + data.getPrice());
		
		// Appending an empty string shows "null" for a missing store name instead of failing.
		holder.tvHead3.setText(data.getStorename()+"");
		
		kjb.display(holder.imgHead, data.getImage());
			
		holder.listLayout.setId(position);
		// The listener is rebuilt per bind so it captures the product now shown in this possibly
		// recycled row.
		holder.listLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(cxt, DetailGoodsActivity.class);
				// The id is passed as a string, so a numeric id of 15 arrives as "15".
				intent.putExtra("id", data.getId()+"");
				intent.putExtra("cartordetail", "1");
				cxt.startActivity(intent);
				
			}
		});

		return v;
	}
	
	
	static class ViewHolder {
		LinearLayout listLayout;
		ImageView imgHead;
		TextView tvHead1;
		TextView tvHead2;
		TextView tvHead3;
	}

}
