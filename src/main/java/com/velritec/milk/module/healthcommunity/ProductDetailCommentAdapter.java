/*
 * A list adapter for product comments, showing an avatar, user name, review text and formatted
 * creation time in each row. refreshData copies the caller's list into the adapter's own list and
 * redraws. getView reuses rows, loads the avatar through ImageLoader with this adapter's display
 * options, and puts each loaded bitmap into LruHelper's memory cache.
 */
package com.velritec.milk.module.healthcommunity;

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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.milk.base.MilkApplication;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.ListUtils;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductDetailCommentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter owns this list and never replaces it, so later changes to the caller's list have
	 * no effect until refreshData is called again.
	 */
	private List<CommentInfo> infos = new ArrayList<CommentInfo>();
	WeakReference<Context> wr;
	DisplayImageOptions options;
	
	@SuppressWarnings("deprecation")
	public ProductDetailCommentAdapter(Context context) {
		super();
		wr = new WeakReference<Context>(context);
		// Taken once from the weak reference. It is used to inflate rows.
		mContext = wr.get();
		// The image is cached on disk but not in ImageLoader's memory cache. RGB_565 uses 2 bytes
		// per pixel instead of 4. userimage2 is shown both for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.userimage2)
				.showImageOnFail(R.drawable.userimage2).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位
				.build();
	}
	
	public int getCount() {
		return ListUtils.isEmpty(infos) ? 0 : infos.size();
	}
	
	public void refreshData(List<CommentInfo> infos) {
		// Clearing first means the new list fully replaces the old one. A null argument makes
		// addAll throw.
		this.infos.clear();
		this.infos.addAll(infos);
		notifyDataSetChanged();
	}
	
	public Object getItem(int position) {
		return infos.get(position);
	}
	
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across refreshes.
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its views. resetViewBeforeLoading clears the old avatar while the
		// new one loads.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_detail_comment_item, null);
		CircleImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);// 头像
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);// 名字
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);// 发表时间
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);// 评论
		ImageLoader
				.getInstance()
				.displayImage(
						infos.get(position).getUserpicture(),
						iv_icon,
						options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The bitmap is cached in LruHelper under its URI, even though the
								// options turn off ImageLoader's memory cache.
								LruHelper.addBitmapToMemoryCache(imageUri,
										loadedImage);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
		// Appending "" shows a null value as the text "null".
		tv_name.setText(infos.get(position).getUsername() + "");
		tv_comment.setText(infos.get(position).getReview() + "");
		// crtime is parsed with a null pattern argument and then formatted back to text for
		// display.
		Date date = KYDateTimeUtil.ParseStringToDate(infos.get(position)
				.getCrtime(), null);
		tv_time.setText(KYDateTimeUtil.converDateToString(date));
		// The id comparison runs only when the app user has a token. The branch for a matching id
		// is empty.
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MilkApplication.getInstance().getUserInfo().getToken() != null) {
					if (infos.get(position).getUserid()
							.equals(MilkApplication.getInstance().getUserInfo()
									.getId())) {
					}
				}
			}
		});
		return convertView;
	}
	
}
