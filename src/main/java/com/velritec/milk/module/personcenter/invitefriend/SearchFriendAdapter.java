/*
 * Binds search results to list rows. Each row shows a circular avatar loaded with Universal Image
 * Loader, the user's name, and a background icon chosen by the row's attstatus. The icon drawables
 * and image options are built once in the constructor and shared by every row. A click on the icon
 * goes to the ClickListener set by the owning screen, together with the row position and the
 * status seen at bind time. The adapter changes no user data itself; refreshData swaps in the list
 * to show.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.velritec.milk.module.login.UserInfo;
import com.velritec.utils.CircularImage;
import com.velritec.utils.LruHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * setBackground, which getView calls, is an API 16 call.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SearchFriendAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list. refreshData replaces the reference rather than copying the list.
	 */
	List<UserInfo> mDatas;
	private WeakReference<Context> wr;
	private Context mContext;
	private LayoutInflater mInflater;
	ClickListener mClickListener;
	Drawable ico_invitation;
	Drawable ico_attention;
	Drawable ico_mutual_concern;// 相互关注
	Drawable ico_have_been_concerned;
	DisplayImageOptions options;

	public interface ClickListener {
		void onClick(View v, int position, int attStatus);
	}

	public void setClickListner(ClickListener onMessageClickListener) {
		this.mClickListener = onMessageClickListener;
	}

	@SuppressWarnings("deprecation")
	public SearchFriendAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		mDatas = new ArrayList<UserInfo>();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each icon gets bounds equal to its intrinsic size once here, so all rows reuse the same
		// drawable instances.
		ico_invitation = mContext.getResources().getDrawable(
				R.drawable.ico_invitation);
		ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(),
				ico_invitation.getIntrinsicHeight());
		ico_attention = mContext.getResources().getDrawable(
				R.drawable.ico_attention);
		ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(),
				ico_attention.getIntrinsicHeight());
		ico_mutual_concern = mContext.getResources().getDrawable(
				R.drawable.ico_mutual_concern);
		ico_mutual_concern.setBounds(0, 0,
				ico_mutual_concern.getIntrinsicWidth(),
				ico_mutual_concern.getIntrinsicHeight());
		ico_have_been_concerned = mContext.getResources().getDrawable(
				R.drawable.ico_have_been_concerned);
		ico_have_been_concerned.setBounds(0, 0,
				ico_have_been_concerned.getIntrinsicWidth(),
				ico_have_been_concerned.getIntrinsicHeight());

		// userimage2 is shown while loading, for an empty URI and on failure. Images are cached in
		// memory and on disk, and resetViewBeforeLoading clears a recycled row's old avatar first.
		// The 200 ms fade-in runs only for images loaded from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage2)
				.showImageForEmptyUri(R.drawable.userimage2)
				.showImageOnFail(R.drawable.userimage2).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))
				.build();
	}

	public void refreshData(List<UserInfo> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The null check lets refreshData(null) show an empty list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are row positions, not user ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder idoHolder;
		// A new row is inflated with its child views cached in a Holder kept in the tag. Recycled
		// rows reuse that holder, so the view lookups run once per row view.
		if (convertView == null) {
			idoHolder = new Holder();
			convertView = mInflater.inflate(
					R.layout.invitefriends_tencent_weibo_view_ido_item, null);
			idoHolder.userPhoto = (CircularImage) convertView
					.findViewById(R.id.tencent_weibo_view_ido_item_iv_headIcon);
			idoHolder.name = (TextView) convertView
					.findViewById(R.id.tencent_weibo_view_ido_item_tv_name);
			idoHolder.add = (TextView) convertView
					.findViewById(R.id.nearby_item_tv_add);
			convertView.setTag(idoHolder);
		} else {
			idoHolder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				mDatas.get(position).getPicture(), idoHolder.userPhoto,
				options, new ImageLoadingListener() {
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
						// Each loaded bitmap is also put into LruHelper under its URI. The search
						// screen's onDestroy clears these by the same picture keys.
						LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		idoHolder.name.setText(mDatas.get(position).getName());
		// This is final so the click listener reports the status as bound. After refreshData
		// rebinds the row, the listener gets the new value.
		final int attStatus = mDatas.get(position).getAttstatus();
		// 1 and 3 share the follow icon, 2 and 4 each get their own icon, and any other value
		// clears the background.
		if (attStatus == 1) {
			idoHolder.add.setBackground(ico_attention);
		} else if (attStatus == 2) {
			idoHolder.add.setBackground(ico_have_been_concerned);
		} else if (attStatus == 3) {
			idoHolder.add.setBackground(ico_attention);
		} else if (attStatus == 4) {
			idoHolder.add.setBackground(ico_mutual_concern);
		} else {
			idoHolder.add.setBackground(null);
		}
		idoHolder.add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored until a listener is set.
				if (mClickListener != null) {
					mClickListener.onClick(v, position, attStatus);
				}
			}
		});
		return convertView;
	}

	class Holder {
		CircularImage userPhoto;
		TextView name;
		TextView add;
	}
}
