/*
 * Binds a list of Info records to rows that show a round head image, a nickname and an action
 * button whose background icon reflects the record's status and attstatus. The caller pushes data
 * through refreshData and registers a ClickListener. getView reuses inflated rows through a
 * ViewHolder tag and starts an asynchronous head-image load with the shared options built in the
 * constructor. It then wires the button so a tap reports the row position and its attstatus back
 * to the listener. The four icon drawables are loaded once and shared by every row.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.velritec.milk.module.login.TecentWeiboIdoInfo.Info;
import com.velritec.utils.CircularImage;
import com.velritec.utils.LruHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯微博偶像页面适配器
 * 
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class TencentFriendsViewAdapter extends BaseAdapter {
	/**
	 * Backing list; refreshData replaces the reference rather than copying it, so the adapter
	 * reads the caller's list directly. It may become null through refreshData, which getCount
	 * treats as empty.
	 */
	private List<Info> idos = new ArrayList<Info>();
	private LayoutInflater mmInflater;
	private DisplayImageOptions options;
	private String lastFirstChar = "";
	private Context mContext;
	private WeakReference<Context> wr;
	Drawable ico_invitation;
	Drawable ico_attention;
	Drawable ico_mutual_concern;
	Drawable ico_have_been_concerned;
	/**
	 * Receives button taps; until setClickListner is called it stays null and taps do nothing.
	 */
	public ClickListener mClickListener;

	/**
	 * Callback for the action button: index is the adapter position and status is the attstatus
	 * captured when that row was bound.
	 */
	public interface ClickListener {
		public void onClick(View v, int index,int status);
	}

	/**
	 * Loads the four button icons once, each with bounds equal to its intrinsic size, and builds
	 * one set of image options for every head image. With those options userimage is shown while
	 * loading, for an empty URI and on failure, and images are cached in memory and on disk. They
	 * are scaled exactly to the view and decoded as RGB_565, and the view is cleared before each
	 * load so a recycled row never shows the previous head. The fade lasts 200 ms and, by the
	 * displayer's flags, runs only for images fetched from the network.
	 */
	public TencentFriendsViewAdapter(Context context) {
		super();
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		mmInflater = LayoutInflater.from(context);
		idos = new ArrayList<Info>();
		// 设置邀请好友icon图标
		ico_invitation = mContext.getResources().getDrawable(R.drawable.ico_invitation);
		ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(),
				ico_invitation.getIntrinsicHeight());
		// 设置添加关注icon图标
		ico_attention = mContext.getResources().getDrawable(R.drawable.ico_attention);
		ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(),
				ico_attention.getIntrinsicHeight());
		// 设置互相关注icon图标
		ico_mutual_concern = mContext.getResources().getDrawable(R.drawable.ico_mutual_concern);
		ico_mutual_concern.setBounds(0, 0, ico_mutual_concern.getIntrinsicWidth(),
				ico_mutual_concern.getIntrinsicHeight());
		// 设置已关注icon图标
		ico_have_been_concerned = mContext.getResources().getDrawable(R.drawable.ico_have_been_concerned);
		ico_have_been_concerned.setBounds(0, 0, ico_have_been_concerned.getIntrinsicWidth(),
				ico_have_been_concerned.getIntrinsicHeight());
		// 设置图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userimage)
				. showImageForEmptyUri(R.drawable.userimage)
				. showImageOnFail(R.drawable.userimage)
				. cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200, true, false, false))
				.build();
	}

	public void setLastFirstChar(String lastFirstChar) {
		this.lastFirstChar = lastFirstChar;
	}

	public void refreshData(List<Info> os) {
		idos = os;
		notifyDataSetChanged();
	}

	public void setClickListner(ClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getItem or getView for a
		// position.
		return idos == null ? 0 : idos.size();
	}

	@Override
	public Object getItem(int position) {
		// Position must be below getCount.
		return idos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever refreshData reorders the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder idoHolder = null;
		// First use of a row: inflate the layout and keep its three views in a ViewHolder stored
		// as the tag, so recycled rows skip the lookups.
		if (convertView == null) {
			idoHolder = new ViewHolder();
			// 获得布局
			convertView = mmInflater.inflate(R.layout.invitefriends_tencent_weibo_view_ido_item,null);
			// 获得控件
			idoHolder.userPhoto = (CircularImage) convertView.findViewById(R.id.tencent_weibo_view_ido_item_iv_headIcon);
			// 邀请好友/添加关注
			idoHolder.add = (TextView) convertView.findViewById(R.id.nearby_item_tv_add);
			// 昵称
			idoHolder.name = (TextView) convertView.findViewById(R.id.tencent_weibo_view_ido_item_tv_name);
			// 设置标记
			convertView.setTag(idoHolder);
		} else {
			idoHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including recycled rows. On success the bitmap is also put in
		// LruHelper's memory cache under its URI.
		ImageLoader.getInstance().displayImage(
					idos.get(position).getHttps_head(), idoHolder.userPhoto, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							LruHelper.addBitmapToMemoryCache(imageUri,
									loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			// 设置昵称
			idoHolder.name.setText(idos.get(position).getNick());
			// 获得当前关注的状态
			final int attstatus=idos.get(position).getAttstatus();
			// Status 1 picks a follow icon from attstatus: 1 and 3 show ico_attention, 2
			// ico_have_been_concerned, 4 ico_mutual_concern, and any other value clears the
			// background. Any other status shows the invitation icon whatever attstatus holds.
			if (idos.get(position).getStatus()==1) {
				if (attstatus ==1) {
					// 未关注
					idoHolder.add.setBackground(ico_attention);
				} else if (attstatus==2) {
					// 已 关注
					idoHolder.add.setBackground(ico_have_been_concerned);
				} else if (attstatus==3) {
					// 未关注
					idoHolder.add.setBackground(ico_attention);
				} else if (attstatus==4) {
					// 互相关注
					idoHolder.add.setBackground(ico_mutual_concern);
				} else {
					idoHolder.add.setBackground(null);
				}
			} else {
				// 邀请好友
				idoHolder.add.setBackground(ico_invitation);
			}
			// 设置关注
			idoHolder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is set on every bind, so the captured position and attstatus
					// match the row currently shown; a view recycled from position 3 to position
					// 10 reports 10.
					if (mClickListener != null) {
						mClickListener.onClick(v, position,attstatus);
					}
				}
			});
		
		return convertView;
	}

	/**
	 * Caches the row's views so each inflated row looks them up only once.
	 */
	class ViewHolder {
		CircularImage userPhoto;// 头像
		TextView name;// 昵称
		TextView add;// 添加关注
	}
}
