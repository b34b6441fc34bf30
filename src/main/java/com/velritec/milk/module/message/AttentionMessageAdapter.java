/*
 * Backs a list of follow messages. refreshData copies the given messages into the adapter's own
 * list. getView fills each row with the time, text, user name and avatar from the message at that
 * position. It then picks the action button's icon from the message's attstatus and sends button
 * clicks, with the position and that status, to the registered OnMessageClickListener. The
 * constructor loads the button icons and the avatar display options once, and every row shares
 * them.
 */
package com.velritec.milk.module.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velritec.milk.R;
import com.velritec.utils.KYDateTimeUtil;
import com.velritec.utils.LruHelper;
import com.velritec.utils.ViewHolder;
import com.velritec.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class AttentionMessageAdapter extends BaseAdapter {
	/**
	 * Read out of wr once in the constructor; used to load the icons and to inflate rows.
	 */
	private Context mContext;
	private WeakReference<Context> wr;
	/**
	 * The only data source for getCount, getItem and getView; starts empty and is refilled only by
	 * refreshData.
	 */
	List<MessageDetailInfo> mDatas;
	/**
	 * May be null; the button's click handler checks it before calling.
	 */
	OnMessageClickListener onMessageClickListener;

	/**
	 * These four icons are loaded and sized once in the constructor, and getView only picks among
	 * them, so binding a row allocates no drawable.
	 */
	Drawable ico_invitation;/** 邀请  */
	Drawable ico_attention;/** 关注  */
	Drawable ico_mutual_concern;/** 相互关注  */
	Drawable ico_have_been_concerned;/** 已关注  */

	public OnMessageClickListener getOnMessageClickListener() {
		return onMessageClickListener;
	}

	public void setOnMessageClickListener(
			OnMessageClickListener onMessageClickListener) {
		this.onMessageClickListener = onMessageClickListener;
	}

	/**
	 * Gets the clicked button, the row position and the attstatus the row held when it was last
	 * bound.
	 */
	public interface OnMessageClickListener {
		public void onItenClick(View view, int position, int attstatus);

	}

	/**
	 * The context's resources must hold the icon and layout resources used here, since they are
	 * read before any row is drawn.
	 */
	public AttentionMessageAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		mContext = wr.get();
		mDatas = new ArrayList<MessageDetailInfo>();

		/** 邀请  */
		ico_invitation = mContext.getResources().getDrawable(
				R.drawable.ico_invitation);
		// Sizes each icon to its intrinsic width and height, so it has a non-empty drawing
		// rectangle wherever it is used.
		ico_invitation.setBounds(0, 0, ico_invitation.getIntrinsicWidth(),
				ico_invitation.getIntrinsicHeight());

		/** 关注  */
		ico_attention = mContext.getResources().getDrawable(
				R.drawable.ico_attention);
		ico_attention.setBounds(0, 0, ico_attention.getIntrinsicWidth(),
				ico_attention.getIntrinsicHeight());

		/** 相互关注  */
		ico_mutual_concern = mContext.getResources().getDrawable(
				R.drawable.ico_mutual_concern);
		ico_mutual_concern.setBounds(0, 0,
				ico_mutual_concern.getIntrinsicWidth(),
				ico_mutual_concern.getIntrinsicHeight());

		/** 已关注  */
		ico_have_been_concerned = mContext.getResources().getDrawable(
				R.drawable.ico_have_been_concerned);
		ico_have_been_concerned.setBounds(0, 0,
				ico_have_been_concerned.getIntrinsicWidth(),
				ico_have_been_concerned.getIntrinsicHeight());

		// Shared by all rows. Shows a placeholder while loading and the default user image for an
		// empty or failed URI. Caches on disk but not in the loader's memory cache. Resets the
		// view first, so a reused row does not flash the previous user's avatar. Fades in over 200
		// ms, which the flags limit to images fetched from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nothing) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.userimage) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.userimage) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.displayer(
						new FadeInBitmapDisplayer(200, true, false, false))// 淡入
				.build();
	}

	DisplayImageOptions options;

	/**
	 * Clears the list before adding, so the result holds exactly the given items; a null argument
	 * makes addAll throw. The view refresh comes last, so the list sees the new data.
	 */
	public void refreshData(List<MessageDetailInfo> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no own id, so the row position serves as id.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row when the list offers one and inflates a new one only when none
		// exists.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_attention_item, null);
		}
		CircleImageView icon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView userName = ViewHolder.get(convertView, R.id.tv_userName);
		TextView content = ViewHolder.get(convertView, R.id.tv_content);
		TextView time = ViewHolder.get(convertView, R.id.tv_time);

		// The button is set through setBackground, an API 16 call that the class-level NewApi
		// suppression covers.
		final TextView add = (Button) ViewHolder.get(convertView, R.id.bt_add);

		// Turns the message's crtime string into a Date, then formats it again for display.
		Date date = KYDateTimeUtil.ParseStringToDate(mDatas.get(position)
				.getCrtime(), null);
		time.setText(KYDateTimeUtil.converDateToString(date));
		content.setText(mDatas.get(position).getContent());
		userName.setText(mDatas.get(position).getUserName());

		// Only the completion callback does anything: it stores the loaded bitmap in LruHelper
		// under its URI, alongside the loader's disk cache.
		ImageLoader.getInstance().displayImage(
				mDatas.get(position).getUserPicture(), icon, options,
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

						LruHelper.addBitmapToMemoryCache(imageUri, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// Picks the button icon by status: 1 and 3 show the attention icon, 2 the already-followed
		// icon and 4 the mutual one. Any other value leaves the background as it was, which on a
		// reused row is the previous row's icon.
		final int attstatus = mDatas.get(position).getAttstatus();
		if (attstatus == 1) {
			add.setBackground(ico_attention);
		} else if (attstatus == 2) {
			add.setBackground(ico_have_been_concerned);
		} else if (attstatus == 3) {
			add.setBackground(ico_attention);
		} else if (attstatus == 4) {
			add.setBackground(ico_mutual_concern);
		}

		// A new listener is set on every bind, replacing the old one, so the position and status
		// it reports belong to the row now shown.
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onMessageClickListener != null) {

					onMessageClickListener.onItenClick(v, position, attstatus);

				}
			}
		});
		return convertView;
	}
}
