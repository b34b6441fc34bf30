/*
 * BaseAdapter that shows VedioInfo entries as rows of time, title and play count. Each row's cover
 * button notifies an optional OnVedioClickListener. refreshData replaces the data wholesale, and
 * getCount treats a null or empty list as zero rows. Rows are recycled, and their child views are
 * looked up through ViewHolder.get.
 */
package com.velritec.milk.module.affair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritec.milk.R;
import com.velritec.utils.ListUtils;
import com.velritec.utils.ViewHolder;

import java.util.List;

/**
 ****************************************
 * @类描述:视频适配器
 ****************************************
 */
public class VedioAdapter extends BaseAdapter
{
	private Context mContext;
	private List<VedioInfo> mDatas;
	public OnVedioClickListener OnVedioClickListener;

	public OnVedioClickListener getOnVedioClickListener() {
		return OnVedioClickListener;
	}

	public void setOnVedioClickListener(OnVedioClickListener onVedioClickListener) {
		OnVedioClickListener = onVedioClickListener;
	}

	public VedioAdapter(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list by reference and redraws the list view.
	 */
	public void refreshData(List<VedioInfo> datas)
	{
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the VedioInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A new row is inflated only when there is no recycled view to reuse.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.vedio_item, null);
		}
		final ImageButton ib_cover = ViewHolder.get(view, R.id.vedio_item_ib_cover);
		TextView tv_time = ViewHolder
				.get(view, R.id.vedio_item_tv_time);
		TextView tv_title = ViewHolder.get(view, R.id.vedio_item_tv_title);
		TextView tv_playNum = ViewHolder.get(view, R.id.vedio_item_tv_playNum);
		ImageView iv_picture = ViewHolder.get(view, R.id.vedio_item_iv_picture);
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position. onPlay carries no position, so the receiver cannot tell which row was tapped.
		ib_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnVedioClickListener != null) {
					OnVedioClickListener.onPlay();
				}

			}
		});

		tv_time.setText(mDatas.get(position).getTime());
		tv_title.setText(mDatas.get(position).getTitle());
		// Concatenating "" turns the watch count into text before it is set.
		tv_playNum.setText(mDatas.get(position).getWatchNum() + "");
		return view;
	}
   /**
    * Callback for taps on a row's cover button; it is only called when one has been set.
    */
   public interface  OnVedioClickListener{
	   public void onPlay();
   }

}
