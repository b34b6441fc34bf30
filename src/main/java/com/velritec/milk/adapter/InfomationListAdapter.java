/*
 * Lists plain strings and lets the user pick one. Tapping a row's header writes that string to the
 * static field Constant.gInfomation and finishes the hosting activity, so the chosen value is
 * handed back through that shared field. The constructor's context must be an Activity, because
 * the click handler casts it to one.
 */
package com.velritec.milk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class InfomationListAdapter extends BaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<String> datas;
	/**
	 * Shared field reset and reassigned in each getView call. It only refers to the row being
	 * bound at that moment.
	 */
	ViewHolder holder;


	public InfomationListAdapter(Context cxt, List<String> datas) {
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<String>(0) : datas;
	}

	public void refresh(List<String> datas) {
		this.datas = datas == null ? new ArrayList<String>(0) : datas;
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
		// Cleared first so a stale holder from another row is never used.
		holder = null;
		
		final String data = datas.get(position);

		if (v == null) {
			// Inflates and caches views only for new rows. Recycled rows take their holder from
			// the tag.
			v = View.inflate(cxt, R.layout.item_infomation_list, null);
			holder = new ViewHolder();
			holder.layoutHead = (RelativeLayout) v.findViewById(R.id.rect1);
			holder.llayout = (LinearLayout) v;
			holder.tvContent = (TextView) v.findViewById(R.id.tv1);


			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		
		// Forced visible on every bind so recycled rows always show their header.
		holder.layoutHead.setVisibility(View.VISIBLE);
		// Appending an empty string turns a null entry into the text "null" instead of failing.
		holder.tvContent.setText(data + "");
			
		// The header's id becomes the row position, e.g. row 2 gets id 2, which the click handler
		// reads back for its log line.
		holder.layoutHead.setId(position);
		// A new listener on each bind captures this row's string, so a recycled header always
		// picks the entry it currently shows.
		holder.layoutHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("点击第" + v.getId() + "个  " + data);
				
				// The selection is stored before finish() so the screen that resumes can read it
				// from the static field.
				Constant.gInfomation = data;
				((Activity) cxt).finish();
				
			}
		});

		return v;
	}
	
	
	static class ViewHolder {
		LinearLayout llayout;
		RelativeLayout layoutHead;
		TextView tvContent;
	}

}
