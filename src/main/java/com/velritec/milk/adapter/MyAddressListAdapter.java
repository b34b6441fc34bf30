/*
 * Lists saved delivery addresses, each row showing name and phone on one line and location plus
 * street number on the next. Each row's edit area, when tapped, records the row's index and
 * address bean in the application object, then starts EditAddressActivity with "addressTyp" set to
 * "1". The edit screen therefore depends on that shared application state having been set just
 * before launch. A null list becomes empty, so getCount returns 0.
 */
package com.velritec.milk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.milk.MyApplication;
import com.velritec.milk.R;
import com.velritec.milk.act.EditAddressActivity;
import com.velritec.milk.model.MyAddressListBean;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.KJLoger;

public class MyAddressListAdapter extends BaseAdapter {

	private final KJBitmap kjb = new KJBitmap();
	private final Context cxt;
	private List<MyAddressListBean> datas;
	private MyApplication mMyApplication;
	
	/**
	 * Shared holder field, reset at the start of every getView call and valid only during that
	 * call.
	 */
	ViewHolder holder = null;

	public MyAddressListAdapter(Context cxt, List<MyAddressListBean> datas) {
		this.cxt = cxt;
		this.datas = datas == null ? new ArrayList<MyAddressListBean>(0) : datas;
		// The application context is cast to MyApplication, so the adapter only works when that is
		// the app's application class.
		mMyApplication = (MyApplication) cxt.getApplicationContext();
	}

	public void refresh(List<MyAddressListBean> datas) {
		this.datas = datas == null ? new ArrayList<MyAddressListBean>(0) : datas;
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
		final MyAddressListBean data = datas.get(position);
		
		holder = null;
		// Views are inflated and looked up once per new row. Recycled rows get their cached holder
		// from the tag.
		if (v == null) {
			v = View.inflate(cxt, R.layout.item_myaddress_list, null);
			holder = new ViewHolder();
			holder.listLayout = (LinearLayout) v.findViewById(R.id.myAddress_listLayout);
			holder.tvHead1 = (TextView) v.findViewById(R.id.myaddress_tv_txt1);
			holder.tvHead2 = (TextView) v.findViewById(R.id.myaddress_tv_txt2);
			holder.address_img = (ImageView) v.findViewById(R.id.myaddress_img);
			holder.rect_edit = (RelativeLayout) v.findViewById(R.id.rect_edit);
			
			
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Name and phone are joined by six spaces on a single line.
		holder.tvHead1.setText(data.getName() + "      " + data.getPhone());
		// Location and street number are joined with no separator between them.
		holder.tvHead2.setText(data.getLocation() + data.getStreetno());
		
		// 跳转编辑页
		holder.rect_edit.setId(position);
		// A new listener on each bind captures this row's bean, so a recycled row always edits the
		// address it currently shows.
		holder.rect_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				KJLoger.debug("第" + v.getId() + "个");

				// The view id set just above is the row position, so the saved index matches the
				// tapped row, e.g. tapping the second address stores 1.
				mMyApplication.setAddressListIndex(v.getId());
				mMyApplication.setMyAddressListBean(data);
				
				Intent intent = new Intent(cxt, EditAddressActivity.class);
				// Starts the edit screen with "addressTyp" set to "1", after the index and bean
				// are already in the application object.
				intent.putExtra("addressTyp", "1");
				cxt.startActivity(intent);

			}
		});

		return v;
	}

	static class ViewHolder {
		LinearLayout listLayout;
		TextView tvHead1;
		TextView tvHead2;
		ImageView address_img;
		RelativeLayout rect_edit;
	}

}
