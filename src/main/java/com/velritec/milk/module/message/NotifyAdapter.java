/*
 * Shows a summary row for each message category in the notification list. NotifyFragment passes a
 * list of MessageInfo entries to refreshData, and getView draws one row per entry. Each row gets a
 * category icon and label chosen from the entry's type, the content and time of its first message,
 * and an unread badge. The badge number is read from the shared MilkApplication counters, so it
 * changes whenever another screen resets those counters.
 */
package com.velritec.milk.module.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {
	public OnViewClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnViewClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private Context mContext;
	/**
	 * The adapter's own list: refreshData copies into it, so later changes to the caller's list
	 * only appear after another refreshData call.
	 */
	private List<MessageInfo> mDatas;

	public NotifyAdapter(Context ct) {
		this.mContext = ct;
		mDatas = new ArrayList<MessageInfo>();
	}

	/**
	 * Replaces the whole row set and redraws it; passing an empty list clears the rows, and a null
	 * list fails in addAll.
	 */
	public void refreshData(List<MessageInfo> infos) {
		this.mDatas.clear();
		this.mDatas.addAll(infos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts only entries whose message list is non-empty, while getItem and getView index
		// mDatas directly, so positions line up only when no entry is empty; NotifyFragment's
		// response handling removes empty entries before calling refreshData.
		int count = 0;
		for (int i = 0; i < mDatas.size(); i++) {
			if (!ListUtils.isEmpty(mDatas.get(i).getMsgs())) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list offers one, then fills every field from the entry at this
	 * position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_notify_item, null);
		}
		ImageView headIcon = ViewHolder.get(convertView,
				R.id.message_item_headIcon);
		TextView category = ViewHolder.get(convertView,
				R.id.message_item_category);
		TextView content = ViewHolder.get(convertView,
				R.id.message_item_content);
		TextView time = ViewHolder.get(convertView, R.id.message_item_time);
		TextView count = ViewHolder.get(convertView, R.id.message_item_count);
		// 1 guangzhu
		// 4 fabu
		// 3 zhifu
		// 5 dingnai
		final int type = mDatas.get(position).getType();
		// An entry with no messages is left undrawn, because every later field reads its first
		// message.
		if (!ListUtils.isEmpty(mDatas.get(position).getMsgs())) {
			// Types 1 to 6 each pick an icon, a label and a MilkApplication counter key; types 3
			// and 6 share the same icon but use different counters, and a type outside 1 to 6 sets
			// none of these views.
			if (type == 1) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_attention);
				category.setText("关注消息");
				// The counter is turned into text here and parsed back from the view in the try
				// block below, so the badge rule works on whatever text the view holds.
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Guangzhu_Str"));
				count.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_comment);
				category.setText("评论消息");
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Pinglun_Str"));
				count.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_pay);
				category.setText("支付消息");
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Zhifu_Str"));
				count.setVisibility(View.VISIBLE);
			} else if (type == 4) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_release);
				category.setText("发布消息");
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Fabu_Str"));
				count.setVisibility(View.VISIBLE);
			} else if (type == 5) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_milk);
				category.setText("订奶消息");
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Dingnai_Str"));
				count.setVisibility(View.VISIBLE);
			} else if (type == 6) {
				content.setText(mDatas.get(position).getMsgs().get(0)
						.getContent());
				headIcon.setBackgroundResource(R.drawable.message_pay);
				category.setText("活动产品购买消息");
				count.setText(""
						+ MilkApplication.getInstance().getMessageCount(
								"Preferential_Str"));
				count.setVisibility(View.VISIBLE);
			}
			// The time shown is the creation time of the first message only, formatted by
			// KYDateTimeUtil.
			Date date = KYDateTimeUtil.ParseStringToDate(mDatas.get(position)
					.getMsgs().get(0).getCrtime(), null);
			time.setText(KYDateTimeUtil.converDateToString(date));
			// A count of 3 shows the badge, while a count of 0 hides it with GONE so the row
			// collapses the space. Text that does not parse as a number, such as an empty string,
			// also lands in the catch and hides it.
			try {
				if (Integer.parseInt(count.getText().toString()) > 0) {
					count.setVisibility(View.VISIBLE);
				} else {
					count.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				count.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public interface OnViewClickListener {
		public void agree(View v, int position);
	}

	public OnViewClickListener onClickListener;
}
