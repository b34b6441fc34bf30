/*
 * Binds a list of order packages to rows that show the delivery time, the weekdays, a red quantity
 * and an on/off switch. refreshData copies the caller's list into the adapter's own list, so the
 * list object is not held but the package objects are shared. getView reuses row views through a
 * ViewHolder. It reports each switch flip, with the row position, to the registered
 * OnCheckboxChangeListener.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.ListUtils;
import com.velritec.view.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

public class MilkOrderDetailAdapter extends BaseAdapter {
	public List<Boolean> getCheckBoxStates() {
		return checkBoxStates;
	}

	public void setCheckBoxStates(List<Boolean> checkBoxStates) {
		this.checkBoxStates = checkBoxStates;
	}

	private Context context;
	private List<OrderPackageInfo> datas;
	private OnItemClickListener onItemClickListener;
	private OnCheckboxChangeListener onCheckboxChangeListener;
	private List<Boolean> checkBoxStates;

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public OnCheckboxChangeListener getOnCheckboxChangeListener() {
		return onCheckboxChangeListener;
	}

	public void setOnCheckboxChangeListener(OnCheckboxChangeListener onCheckboxChangeListener) {
		this.onCheckboxChangeListener = onCheckboxChangeListener;
	}
	
	public MilkOrderDetailAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<>();
	}
	
	public void refreshData(List<OrderPackageInfo> mDatas){
		// Replaces the contents rather than the reference, so callers keep their own list, while
		// the elements are shared and can be updated in place by a caller.
		datas.clear();
		datas.addAll(mDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero when ListUtils reports the list empty, otherwise its size.
		return ListUtils.isEmpty(datas)?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and its child views are cached in the tag; recycled rows reuse
		// the holder and are fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.milk_order_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.sw_switch= (UISwitchButton) convertView.findViewById(R.id.sw_switch);
			holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_day= (TextView) convertView.findViewById(R.id.tv_day);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_time.setText(datas.get(position).getOstime());
		
		// osonoff 0 means off; any other value means on. Set with no listener, so binding a row
		// reports no change.
		holder.sw_switch.setOnCheckedChangeListener(null);
		if(datas.get(position).getOsonoff() == 0){
			holder.sw_switch.setChecked(false);
		}else{
			holder.sw_switch.setChecked(true);
		}
		
		// A fresh listener on each bind captures this row's position, so a recycled view reports
		// the row it now shows, not the one it was created for.
		holder.sw_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(onCheckboxChangeListener != null){
					onCheckboxChangeListener.onChange(position,isChecked);
				}
			}
		});
		
		String times_Str = "";
		List<OscotyTimes> oscotytimes = datas.get(position).getOscotytimes();
		// Each osday from "1" to "7" adds its weekday label in list order, and any other value
		// adds nothing; days 1 and 3 give the Monday label followed by the Wednesday label.
		for	(OscotyTimes times : oscotytimes) {
			if("1".equals(times.getOsday()))
				times_Str += "周一";
			else if("2".equals(times.getOsday()))
				times_Str += " 周 二";
			else if("3".equals(times.getOsday()))
				times_Str += " 周 三";
			else if("4".equals(times.getOsday()))
				times_Str += " 周 四";
			else if("5".equals(times.getOsday()))
				times_Str += " 周 五";
			else if("6".equals(times.getOsday()))
				times_Str += " 周 六";
			else if("7".equals(times.getOsday()))
				times_Str += " 周 日";
		}
		holder.tv_day.setText(times_Str);
		
		String left = context.getResources().getString(R.string.milk_order_item_num);

		left = String.format(left, datas.get(position).getOsnum());

		SpannableStringBuilder s = new SpannableStringBuilder(left);
	
		ForegroundColorSpan redc = new ForegroundColorSpan(Color.RED);//颜色
		// The span colours as many leading characters as osnum has digits; with an osnum of 12,
		// that is characters 0 to 2 of the formatted milk_order_item_num text.
		s.setSpan(redc, 0, (datas.get(position).getOsnum() + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		holder.tv_num.setText(s);
		
		return convertView;
	}
	
	/**
	 * Caches a row's four child views, so getView looks them up only when it inflates a row.
	 */
	static class ViewHolder {
		TextView tv_time;
		UISwitchButton  sw_switch;
		TextView tv_num;
		TextView tv_day;
	}
	
	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}
	
	public interface OnCheckboxChangeListener {
		/**
		 * position is the adapter row, and ischecked is the switch's new state.
		 */
		void onChange(int position,boolean ischecked);
	}
	
}
