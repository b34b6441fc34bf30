/*
 * Backs a list of nearby users. Each row shows an avatar loaded by Universal Image Loader plus the
 * user's name, distance in metres, main products and a reformatted location time. refreshData
 * swaps in a new list and redraws. Only the two-argument constructor builds the image display
 * options; the one-argument one starts with an empty list and leaves options null.
 */
package com.velritec.milk.module.personcenter.invitefriend;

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
import com.velritec.utils.CircularImage;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearByAdapter extends BaseAdapter{

	private Context mContext;
	private List<NearByInfo> mDatas;
	private DisplayImageOptions options;
	private WeakReference<Context> wr;

	/*
	 * 列表项的点击监听
	 */
	public ClickListener mClickListener;

	public interface ClickListener {
		void onClick(View v, int position, int which);
	}

	public void setClickListner(ClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	
	public NearByAdapter(Context context) {
		this.wr = new WeakReference<Context>(context);
		// mContext is read from the weak reference once, so from here on it holds the context
		// strongly.
		this.mContext = this.wr.get();
		mDatas = new ArrayList<NearByInfo>();
	}
	
	public NearByAdapter(Context context, ArrayList<NearByInfo> mDatas) {
		this.mContext = context;
		this.mDatas = new ArrayList<NearByInfo>();
		// The freshly allocated list is replaced at once, so the adapter works on the caller's own
		// list and sees later changes to it after notifyDataSetChanged.
		this.mDatas = mDatas;
		// 加载的默认图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				.showImageForEmptyUri(R.drawable.userimage)
				.showImageOnFail(R.drawable.userimage).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true).build();
	}
	
	/**
	 * The list reference is replaced, not copied; passing null would make getCount throw.
	 */
	public void refreshData(List<NearByInfo> mDatas){
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled row views are reused; a new one is inflated with a null parent, so layout
		// params on the item layout's root are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invitefriends_nearby_act_item, null);
		}
		final CircularImage picture = ViewHolder.get(convertView, R.id.nearby_item_picture);
		TextView userName = ViewHolder.get(convertView, R.id.nearby_item_userName);
		TextView distance = ViewHolder.get(convertView, R.id.nearby_item_distance);
		TextView time = ViewHolder.get(convertView, R.id.nearby_item_locationtime);
		TextView mainproducts = ViewHolder.get(convertView, R.id.nearby_item_mainproducts);
		TextView add = ViewHolder.get(convertView, R.id.nearby_item_tv_add);

		// resetViewBeforeLoading clears an avatar left over from a recycled row, and each
		// successful load is also put in LruHelper's cache under its URI.
		ImageLoader.getInstance().displayImage(mDatas.get(position).getPicture(),picture, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
						LruHelper.addBitmapToMemoryCache(imageUri, bitmap);// 缓存图片
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		userName.setText(mDatas.get(position).getName());
		// A distance of 350 is shown as "350m".
		distance.setText(mDatas.get(position).getDistance() + "m");
		mainproducts.setText(mDatas.get(position).getMainproducts());
		// The stored location time is parsed into a Date and then formatted again for display.
		Date date = KYDateTimeUtil.ParseStringToDate(mDatas.get(position).getLocationtime(), null);
		String time2 = KYDateTimeUtil.converDateToString(date);
		time.setText(time2);
		// The add label is set to GONE in both branches, so attstatus does not change what is
		// shown.
		if(mDatas.get(position).getAttstatus() == 0){
			add.setVisibility(View.GONE);
		}else{
			add.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
