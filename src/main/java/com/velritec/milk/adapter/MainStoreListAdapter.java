/*
 * Builds one row per nearby store for a LinearLayoutBaseAdapter container. Each row shows the
 * store's name, address, distance in kilometres and image, plus a tag icon whose visibility
 * depends on the buyed flag. A null list becomes empty, so getCount returns 0. Each getView call
 * inflates a fresh row because the container passes only a position.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.model.HomeStoreDataBean;
import com.velritec.milk.widget.linearlayoutlistview.LinearLayoutBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MainStoreListAdapter extends LinearLayoutBaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<HomeStoreDataBean> datas;
	View v = null;

	public MainStoreListAdapter(Context cxt, List<HomeStoreDataBean> datas) {
		// The parent gets the raw argument, while this class keeps the null-checked list its own
		// overrides use.
		super(cxt, datas);
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<HomeStoreDataBean>(0) : datas;
	}

	public void refresh(List<HomeStoreDataBean> datas) {
		this.datas = datas == null ? new ArrayList<HomeStoreDataBean>(0) : datas;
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

		final HomeStoreDataBean data = datas.get(position);

		// No view is passed in to reuse, so every position gets a newly inflated row.
		View v = View.inflate(cxt, R.layout.item_stroe_listview, null);
		ViewHolder holder = new ViewHolder();
		holder.listLayout = (LinearLayout) v.findViewById(R.id.store_listLayout);
		holder.imgHead = (ImageView) v.findViewById(R.id.item_img);
		holder.tvHead1 = (TextView) v.findViewById(R.id.main_tv_txt1);
		holder.tvHead2 = (TextView) v.findViewById(R.id.main_tv_txt2);
		holder.tvHead3 = (TextView) v.findViewById(R.id.main_tv_txt3);
		holder.imgTag = (ImageView) v.findViewById(R.id.item_img_tag);

		v.setTag(holder);

		holder.tvHead1.setText(data.getName());
		holder.tvHead2.setText(data.getAddress());
		// Distance is shown with a "km" suffix, e.g. 1.2 becomes "1.2km".
		holder.tvHead3.setText(data.getDistance() + "km");
		kjb.display(holder.imgHead, data.getImage());

		// The tag icon is shown only when the flag is exactly "0". Any other value hides it with
		// GONE, so it takes no space.
		if (data.getBuyed().equals("0")) {
			holder.imgTag.setVisibility(View.VISIBLE);
		} else {
			holder.imgTag.setVisibility(View.GONE);
		}

		return v;
	}
	
	static class ViewHolder {
		LinearLayout listLayout;
		ImageView imgHead;
		TextView tvHead1;
		TextView tvHead2;
		TextView tvHead3;
		ImageView imgTag;
	}

}
