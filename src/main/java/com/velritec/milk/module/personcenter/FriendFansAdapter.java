/*
 * Backs the fans list: it keeps its own copy of the AttentionInfo rows, which refreshData replaces
 * as a whole, and binds each row's name, industry title and round avatar. Avatars load through the
 * shared ImageLoader, and each decoded bitmap is also handed to LruHelper under its image URI.
 */
package com.velritec.milk.module.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendFansAdapter extends BaseAdapter {

	WeakReference<Context> wr;
	private Context mContext;
	DisplayImageOptions options;
	/**
	 * Owned copy: refreshData clears it and copies the caller's list in, so later changes to the
	 * caller's list show only after the next refreshData call.
	 */
	private ArrayList<AttentionInfo> mDatas;

	public ClickListener mClickListener;

	public interface ClickListener {
		void onClick(View v, int Id, int position);
	}

	public enum Which {
		MINE, FRIENDS
	};

	public void setClickListner(ClickListener v) {
		this.mClickListener = v;
	}

	public FriendFansAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		mDatas = new ArrayList<AttentionInfo>();
		// Avatars are cached on disk but not in the loader's memory cache. A blank image shows
		// while loading and the default user image for an empty URI or a failure. Images fade in
		// over 200 ms only when fetched from the network, not from disk or memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))// 渐变效果，并设置是否从网络
				.build();
	}

	public void refreshData(List<AttentionInfo> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 for an empty list.
		return ListUtils.isEmpty(mDatas) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when rows are added or the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a reused row gets all three
		// fields set again below, so no old values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_fans_item, null);
		}
		CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_headIcon);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_job = ViewHolder.get(convertView, R.id.tv_job);

		ImageLoader.getInstance().displayImage(
				mDatas.get(position).getUserPicture(), iv_icon, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Each completed load is added to LruHelper keyed by its URI; the loader's
						// own memory cache is off for these options.
						LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		tv_name.setText(mDatas.get(position).getUserName());
		tv_job.setText(mDatas.get(position).getIndustryTitle());
		return convertView;
	}
}
