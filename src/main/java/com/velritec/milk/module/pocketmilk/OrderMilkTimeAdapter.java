/*
 * Renders delivery schedule packages as list rows; each row shows the package's time text, its
 * weekday labels and its quantity, with the number highlighted. refreshData copies the given
 * entries into the adapter's own list and redraws. Later changes to the caller's list therefore do
 * not show until the next call. The checkbox state list and the click listener are only stored and
 * returned; getView does not use them.
 */
package com.velritec.milk.module.pocketmilk;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderMilkTimeAdapter extends BaseAdapter {
	
	private List<OrderPackageInfo> datas;
	private Context context;
	
	private List<Boolean>checkBoxStates;
	private OnItemClickListener onItemClickListener;

	public List<Boolean> getCheckBoxStates() {
		return checkBoxStates;
	}

	public void setCheckBoxStates(List<Boolean> checkBoxStates) {
		this.checkBoxStates = checkBoxStates;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public OrderMilkTimeAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<OrderPackageInfo>();
	}

	public void refreshData(List<OrderPackageInfo> mDatas) {
		datas.clear();
		datas.addAll(mDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// datas is created in the constructor and never replaced, so this is its size, which is 0
		// when empty.
		return ListUtils.isEmpty(datas) ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object or id, so callers must read by position from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are inflated once and then recycled; the ViewHolder kept in the tag avoids
		// repeating findViewById on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_milk_time_item, null);
			
			
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_arrow = (TextView) convertView.findViewById(R.id.btn_arrow);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(datas.get(position).getOstime());
		
		
		
		List<OscotyTimes> oscotytimes = datas.get(position).getOscotytimes();
		
		String times_Str = "";
		// Maps each osday code from "1" to "7" to a weekday label and joins the labels in list
		// order. Every label after the first case starts with a space, so codes "1","3" give "周一 周
		// 三". Unknown codes add nothing.
		for (OscotyTimes time : oscotytimes) {
			if("1".equals(time.getOsday())){
				times_Str += "周一";
			}else if("2".equals(time.getOsday())){
				times_Str += " 周 二";
			}else if("3".equals(time.getOsday())){
				times_Str += " 周 三";
			}else if("4".equals(time.getOsday())){
				times_Str += " 周 四";
			}else if("5".equals(time.getOsday())){
				times_Str += " 周 五";
			}else if("6".equals(time.getOsday())){
				times_Str += " 周 六";
			}else if("7".equals(time.getOsday())){
				times_Str += " 周 日";
			}
		}
		holder.tv_day.setText(times_Str);
		
		
		String num = context.getResources().getString(R.string.milk_order_item_num);
		num = String.format(num, datas.get(position).getOsnum());
		SpannableStringBuilder builder = new SpannableStringBuilder(num);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// Colors red as many leading characters as osnum has digits; for example, osnum 12 colors
		// characters 0 and 1. This lands on the number only when the format string places it
		// first.
		builder.setSpan(redSpan, 0, 0+String.valueOf(
				datas.get(position).getOsnum()).length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_num.setText(builder);
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_time,tv_num,tv_day;
		TextView btn_arrow;
	}
	
	public interface OnItemClickListener{
		void onItemClicked(View view, int position);
	}
}
