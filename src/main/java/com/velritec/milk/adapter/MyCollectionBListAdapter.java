/*
 * Lists the user's saved stores, each row showing name, address and head image. Tapping a row
 * opens DetailStoreActivity with the store's id and name as string extras "storeid" and
 * "storename". Rows are recycled through a holder stored in the view tag, and the click listener
 * is replaced on every bind so it matches the shown store. A null list becomes empty, so getCount
 * returns 0.
 */
package com.velritec.milk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.act.DetailStoreActivity;
import com.velritec.milk.model.MyCollectionStoreData;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MyCollectionBListAdapter extends BaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<MyCollectionStoreData> datas;
	/**
	 * Shared holder field, cleared and reassigned in each getView call, used only within that
	 * call.
	 */
	ViewHolder holder;

	public MyCollectionBListAdapter(Context cxt, List<MyCollectionStoreData> datas) {
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<MyCollectionStoreData>(0) : datas;
	}

	public void refresh(List<MyCollectionStoreData> datas) {
		this.datas = datas == null ? new ArrayList<MyCollectionStoreData>(0) : datas;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		holder = null;
		
		final MyCollectionStoreData data = datas.get(position);

		// New rows are inflated and their views cached. Recycled rows reuse the holder kept in the
		// tag.
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_collect_stroe_listview, null);
			holder = new ViewHolder();
			holder.listLayout = (LinearLayout) v.findViewById(R.id.store_listLayout);
			holder.imgHead = (ImageView) v.findViewById(R.id.item_img);
			holder.tvHead1 = (TextView) v.findViewById(R.id.main_tv_txt1);
			holder.tvHead2 = (TextView) v.findViewById(R.id.main_tv_txt2);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tvHead1.setText(data.getName());
		
		holder.tvHead2.setText(data.getAddress());
		
		// The store's head image address is what the loader fetches into the row's picture.
		kjb.display(holder.imgHead, data.getHeadimgurl());
			
		
		holder.listLayout.setId(position);
		// The listener is rebuilt on each bind so a recycled row opens the store it currently
		// displays.
		holder.listLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(cxt, DetailStoreActivity.class);
				// Id and name are sent as strings, and a null name arrives as the text "null".
				intent.putExtra("storeid", data.getId()+"");
				intent.putExtra("storename", data.getName()+"");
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
	}

}
